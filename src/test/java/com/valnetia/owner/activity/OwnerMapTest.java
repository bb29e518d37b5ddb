/*
 * Checks that an owner's location reaches the map and the server. The My Truck screen places one
 * truck marker at the current location, and the settings screen also sends the location. A
 * seeker's map then shows the truck, and with both location providers off nothing is placed or
 * sent. Each test logs in at one location and then moves, so the server's stored value shows
 * whether the later screen sent a new one.
 */
package com.valnetia.owner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.seeker.activity.SeekerMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class OwnerMapTest extends AppTest {

	private static final String EMAIL = "ann@x.com";

	@Test
	public void J14_myTruck() {
		setLocation(40.7128, -74.006);
		AddMenuActivity menu = ownerLoggedIn(EMAIL, "secret1", "Taco Town");
		// Moving after login means the marker and the server can only match this second position
		// if the map screen read the location again.
		setLocation(40.75, -73.99);
		click(menu, R.id.nearby);
		OwnerMapActivity myTruck = next(menu, OwnerMapActivity.class);
		GoogleMap map = ((MapFragment) myTruck.getFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Marker> markers = map.getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Taco Town", markers.get(0).getTitle());
		assertEquals(40.75, markers.get(0).getPosition().latitude, 1e-9);
		// The camera is centred on the truck's longitude.
		assertEquals(-73.99, map.getCameraTarget().longitude, 1e-9);
		// The icon is compared by its drawable resource id.
		assertEquals(R.drawable.orange_truck, markers.get(0).getIcon().getResourceId());
		waitForLocation(40.75, -73.99);
	}

	@Test
	public void J15_locationUpdate() {
		setLocation(40.7128, -74.006);
		AddMenuActivity menu = ownerLoggedIn(EMAIL, "secret1", "Taco Town");
		setLocation(34.0522, -118.2437);
		click(menu, R.id.setting);
		next(menu, SettingsActivity.class);
		waitForLocation(34.0522, -118.2437);

		final SeekerMapActivity seeker = Robolectric.buildActivity(SeekerMapActivity.class).setup().get();
		// Three seconds of looper time let the new seeker map's delayed work run before the map is
		// inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final GoogleMap map = ((MapFragment) seeker.getFragmentManager().findFragmentById(R.id.map)).getMap();
		waitFor("the truck on the seeker's map", () -> map.getMarkers().size() == 1);
		assertEquals("Taco Town", map.getMarkers().get(0).getTitle());
	}

	@Test
	public void noLocation_gpsPromptAndNothingSent() {
		setLocation(40.7128, -74.006);
		AddMenuActivity menu = ownerLoggedIn(EMAIL, "secret1", "Taco Town");
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// With both providers disabled, the screen has no location to use.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		click(menu, R.id.nearby);
		OwnerMapActivity myTruck = next(menu, OwnerMapActivity.class);
		waitForText("GPS is not enabled. Do you want to go to settings menu?");
		assertTrue(((MapFragment) myTruck.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().isEmpty());
		// The server still holds the latitude sent at login, so the map screen sent nothing.
		assertEquals(40.7128, server.location(EMAIL)[0], 1e-9);
	}

	private void waitForLocation(final double latitude, final double longitude) {
		// Polls until both server coordinates are within 1e-9 of the expected pair.
		waitFor("location on the server", () -> Math.abs(server.location(EMAIL)[0] - latitude) < 1e-9
				&& Math.abs(server.location(EMAIL)[1] - longitude) < 1e-9);
	}
}
