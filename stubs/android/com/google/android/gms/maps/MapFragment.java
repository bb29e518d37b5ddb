package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' MapFragment (com.google.android.gms.maps.MapFragment): a plain stand-in,
 * no tiles drawn. Its view is an empty surface; getMap() gives the GoogleMap that keeps the
 * markers, camera and listeners.
 */
public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.mapView = new FrameLayout(inflater.getContext());
		return map.mapView;
	}

	public final GoogleMap getMap() {
		return map;
	}
}
