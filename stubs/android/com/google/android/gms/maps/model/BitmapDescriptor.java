package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor):
 * keeps the drawable resource id of a marker icon.
 */
public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
