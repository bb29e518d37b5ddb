package com.valnetia.seeker.activity;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Encloses the map. While a marker's info window is shown, every touch is also handed to that
 * window's view, moved to the window's own coordinates (the window sits centred above the marker,
 * bottomOffsetPixels above its point), so the listeners on the window's views get it.
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copyEv = MotionEvent.obtain(ev);
			copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2),
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			ret = infoWindow.dispatchTouchEvent(copyEv);
			copyEv.recycle();
		}
		return ret || super.dispatchTouchEvent(ev);
	}
}
