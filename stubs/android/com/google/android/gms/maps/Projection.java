package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' Projection (com.google.android.gms.maps.Projection): places a LatLng on
 * the map view by Web Mercator, 256 dp per world at zoom 0, the camera target at the view's centre.
 */
public final class Projection {

	private final View mapView;
	private final LatLng target;
	private final float zoom;

	Projection(View mapView, LatLng target, float zoom) {
		this.mapView = mapView;
		this.target = target;
		this.zoom = zoom;
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = 256 * Math.pow(2, zoom) * mapView.getResources().getDisplayMetrics().density;
		double x = (worldX(latLng) - worldX(target)) * scale + mapView.getWidth() / 2.0;
		double y = (worldY(latLng) - worldY(target)) * scale + mapView.getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private static double worldX(LatLng latLng) {
		return (latLng.longitude + 180) / 360;
	}

	private static double worldY(LatLng latLng) {
		double sin = Math.sin(Math.toRadians(latLng.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
