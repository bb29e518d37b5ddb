/*
 * Finds the device position from the network and GPS providers. The constructor registers this
 * listener with each enabled provider and seeds the coordinates from a last known fix.
 * onLocationChanged then overwrites them as updates arrive on the main looper. canGetLocation
 * reports whether any provider was enabled, and showAlertForGps offers the location settings when
 * none was.
 */
package com.valnetia.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device location from the network or GPS provider: the last known fix at construction,
 * kept up to date while updates arrive on the main looper.
 */
public class GPSTracker implements LocationListener {

	/**
	 * 1000 * 60 ms is one minute. With the 10 metre distance, this limits how often updates are
	 * delivered.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

	private final Context mContext;
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Location location = null;
		// The network provider is tried first. Its last fix is preferred, and the GPS last fix is
		// read only when the network gave none.
		if (isNetworkEnabled) {
			// True as soon as a provider is enabled, even if it has no fix yet. In that case
			// latitude and longitude stay 0.0 until the first update.
			canGetLocation = true;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this,
					context.getMainLooper());
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (isGPSEnabled) {
			canGetLocation = true;
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this,
					context.getMainLooper());
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		}
		// With no last known fix from either provider, the fields keep their default 0.0, 0.0.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Tells that location is off and offers the location settings.
	 */
	public void showAlertForGps() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location-source settings screen from the context given to the
				// constructor.
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
}
