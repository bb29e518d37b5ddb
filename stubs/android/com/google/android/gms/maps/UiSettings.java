package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps.UiSettings): a plain stand-in,
 * no controls drawn; the settings the app makes are accepted and ignored.
 */
public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}
}
