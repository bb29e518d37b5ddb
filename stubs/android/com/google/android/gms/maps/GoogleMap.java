package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps.GoogleMap): a plain stand-in,
 * no tiles drawn. It keeps the markers, the camera, the map type and the listeners. clickMarker
 * plays a tap on a marker as on a device; getMarkers and getShownInfoWindow let a test see the map.
 */
public class GoogleMap {

	public static final int MAP_TYPE_TERRAIN = 3;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	View mapView;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private int mapType = 1;
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 2;
	private Marker infoWindowMarker;
	private View shownInfoWindow;
	private int nextMarkerId;

	GoogleMap() {
	}

	public final void setMyLocationEnabled(boolean enabled) {
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final boolean setIndoorEnabled(boolean enabled) {
		return false;
	}

	public final void setBuildingsEnabled(boolean enabled) {
	}

	public final void setTrafficEnabled(boolean enabled) {
	}

	public final void setMapType(int type) {
		mapType = type;
	}

	public final int getMapType() {
		return mapType;
	}

	public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker and the shown info window. */
	public final void clear() {
		markers.clear();
		infoWindowMarker = null;
		shownInfoWindow = null;
	}

	/** Moves the camera at once (nothing is animated). */
	public final void animateCamera(CameraUpdate update) {
		cameraTarget = update.target;
		if (update.zoom != null) {
			cameraZoom = update.zoom;
		}
	}

	public final Projection getProjection() {
		return new Projection(mapView, cameraTarget, cameraZoom);
	}

	public final LatLng getCameraTarget() {
		return cameraTarget;
	}

	public final float getCameraZoom() {
		return cameraZoom;
	}

	public final List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The info window view now shown, as the InfoWindowAdapter gave it; null when none. */
	public final View getShownInfoWindow() {
		return shownInfoWindow;
	}

	/**
	 * A tap on the marker, as on a device: the OnMarkerClickListener first; unless it returns
	 * true, the marker's info window is shown.
	 */
	public final boolean clickMarker(Marker marker) {
		boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
		if (!consumed) {
			marker.showInfoWindow();
		}
		return consumed;
	}

	/**
	 * Builds the window through the InfoWindowAdapter (getInfoWindow, else getInfoContents) and
	 * measures and lays it out as the map does when it renders it.
	 */
	public final void showInfoWindow(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view != null) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(unspecified, unspecified);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		infoWindowMarker = marker;
		shownInfoWindow = view;
	}

	public final void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			shownInfoWindow = null;
		}
	}

	public final boolean isInfoWindowShown(Marker marker) {
		return infoWindowMarker == marker;
	}
}
