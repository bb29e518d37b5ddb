/*
 * Exercises the seeker's map: nearby trucks within a distance, search, marker info windows with
 * direction and menu icons, favourites from a truck's menu, retry after going offline, and a
 * failed favourite deletion. Each truck is created by registering an owner while the device
 * location sits at the truck's place. `openMap` then moves the location to the seeker, builds the
 * map and advances the main looper 3 seconds for the location fix. `markers` waits for an exact
 * marker count. `tapInfoIcon` works out where the info window is drawn and sends a touch to the
 * map's wrapper layout, and `assertDirections` checks the navigation intent that follows.
 */
package com.valnetia.seeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.owner.activity.AddCuisineActivity;
import com.valnetia.owner.activity.AddMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SeekerMapTest extends AppTest {

	@Test
	public void J24_nearbyTrucks() {
		truck("ann@x.com", "Taco Town", 40.7128, -74.006);
		// 41.0 is about 0.28 degrees, roughly 31 km, north of the seeker at 40.72, while Taco Town
		// is under 1 km away; only Taco Town shows until the distance bar is raised.
		truck("cy@x.com", "Far Grill", 41.0, -74.006);
		SeekerMapActivity map = openMap(40.72, -74.0);
		List<Marker> markers = markers(map, 1);
		assertEquals("Taco Town", markers.get(0).getTitle());
		// The snippet is the meal the owner's default hours serve at this moment, worked out by
		// meal().
		assertEquals(meal(), markers.get(0).getSnippet());
		// Unselected markers use the orange truck; J26_marker shows the selected one turning
		// green.
		assertEquals(R.drawable.orange_truck, markers.get(0).getIcon().getResourceId());

		click(map, R.id.setting);
		SeekerSettingsActivity settings = next(map, SeekerSettingsActivity.class);
		SeekBar distance = (SeekBar) settings.findViewById(R.id.seekBar1);
		distance.setProgress(30);
		// setProgress only fires onProgressChanged, so the listener's stop-tracking callback is
		// called by hand to apply the new distance.
		shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
		click(settings, R.id.nearby);
		SeekerMapActivity wider = next(settings, SeekerMapActivity.class);
		// The reopened map needs the same 3-second wait as openMap before it queries.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Far Grill", markers(wider, 2).get(1).getTitle());

		// From this location no registered truck is within range.
		openMap(51.5, -0.12);
		waitForText("No nearby trucks are found.");
	}

	@Test
	public void J25_searchTrucks() {
		truck("ann@x.com", "Taco Town", 40.7128, -74.006);
		truck("bo@x.com", "Burger Barn", 40.73, -74.0);
		SeekerMapActivity map = openMap(40.72, -74.0);
		markers(map, 2);
		// The lowercase query still finds the truck, and the camera then centres on it.
		search(map, "taco");
		List<Marker> found = markers(map, 1);
		assertEquals("Taco Town", found.get(0).getTitle());
		assertEquals(40.7128, map(map).getCameraTarget().latitude, 1e-9);

		search(map, "sushi");
		waitForText("No nearby trucks are found.");
		// A search with no match shows the no-trucks message and clears the map's markers.
		assertTrue(map(map).getMarkers().isEmpty());
	}

	@Test
	public void J26_marker() {
		// The owner registers at the same spot the truck then uses, and adds a cuisine so the
		// seeker's cuisine list has an entry to check.
		setLocation(40.7128, -74.006);
		AddMenuActivity menu = ownerLoggedIn("ann@x.com", "secret1", "Taco Town");
		click(menu, R.id.addCuisine);
		AddCuisineActivity cuisine = next(menu, AddCuisineActivity.class);
		type(cuisine, R.id.editTextCuisineName, "Thai");
		click(cuisine, R.id.done);
		next(cuisine, AddMenuActivity.class);
		truck("bo@x.com", "Burger Barn", 40.73, -74.0);

		// About 0.0002 degrees from Taco Town, so its marker comes first and Burger Barn second.
		SeekerMapActivity map = openMap(40.713, -74.006);
		List<Marker> markers = markers(map, 2);
		Marker taco = markers.get(0);
		map(map).clickMarker(taco);
		assertEquals(R.drawable.green_trk, taco.getIcon().getResourceId());
		assertEquals(R.drawable.orange_truck, markers.get(1).getIcon().getResourceId());
		assertTrue(texts(map(map).getShownInfoWindow()).containsAll(Arrays.asList("Taco Town", meal())));

		tapInfoIcon(map, taco, R.id.iconDirection);
		// Directions lead to the owner's registered coordinates, written as "lat,lng".
		assertDirections(map, "40.7128,-74.006");
		tapInfoIcon(map, taco, R.id.iconMenu);
		final MenuItemsSeekerActivity truckMenu = next(map, MenuItemsSeekerActivity.class);
		assertEquals("Taco Town", ((TextView) truckMenu.findViewById(R.id.textViewFoodTruckName)).getText().toString());
		// Opening the menu stores the truck's id and latitude in preferences for the menu screen.
		assertEquals(server.userId("ann@x.com"), prefs().getInt("ID_KEY", 0));
		assertEquals("40.7128", prefs().getString("LATITUDE", null));
		final ListView cuisines = (ListView) truckMenu.findViewById(R.id.list);
		// The cuisine tab is clicked again on each poll because its list fills asynchronously; the
		// loop ends once "Thai Cuisine" is shown.
		waitFor("its cuisines", () -> {
			click(truckMenu, R.id.imageViewCuisineSelelcted);
			shadowOf(cuisines).populateItems();
			return texts(cuisines).contains("Thai Cuisine");
		});
	}

	@Test
	public void searchedMarker_directionsAndMenuAreThatTrucks() {
		truck("ann@x.com", "Taco Town", 40.7128, -74.006);
		truck("bo@x.com", "Burger Barn", 40.73, -74.0);
		// Opened where no truck is near, so the only marker is the one the search adds; its
		// directions and menu must use that truck's place and id.
		SeekerMapActivity map = openMap(51.5, -0.12);
		waitForText("No nearby trucks are found.");
		search(map, "burger");
		Marker burger = markers(map, 1).get(0);
		map(map).clickMarker(burger);
		tapInfoIcon(map, burger, R.id.iconDirection);
		assertDirections(map, "40.73,-74.0");
		tapInfoIcon(map, burger, R.id.iconMenu);
		next(map, MenuItemsSeekerActivity.class);
		assertEquals("40.73", prefs().getString("LATITUDE", null));
		// The menu also stores the truck id as a string under "TRUCKID".
		assertEquals(String.valueOf(server.userId("bo@x.com")), prefs().getString("TRUCKID", null));
	}

	@Test
	public void J30_favourites() {
		truck("ann@x.com", "Taco Town", 40.7128, -74.006);
		// The seeker's location is set before login so the map opened from the inbox finds the
		// truck.
		setLocation(40.713, -74.006);
		SeekerInboxMessageActivity inbox = seekerLoggedIn("cy@x.com", "secret2");
		click(inbox, R.id.nearby);
		SeekerMapActivity map = next(inbox, SeekerMapActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Marker taco = markers(map, 1).get(0);
		map(map).clickMarker(taco);
		tapInfoIcon(map, taco, R.id.iconMenu);
		MenuItemsSeekerActivity truckMenu = next(map, MenuItemsSeekerActivity.class);
		click(truckMenu, R.id.buttonAddTofav);
		waitForText("Truck has been added to your favorite list.");
		// The Menu tab leads to the favourites list, which must hold the truck just added.
		click(truckMenu, R.id.menu);

		AddToFavouriteActivity favourites = next(truckMenu, AddToFavouriteActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.listviewFav);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertTrue(texts(row).contains("Taco Town"));
		// Each row's menu and direction icons act for that row's truck.
		row.findViewById(R.id.ImageTruckMenuIcon).performClick();
		assertEquals("Taco Town", ((TextView) next(favourites, MenuItemsSeekerActivity.class)
				.findViewById(R.id.textViewFoodTruckName)).getText().toString());
		row.findViewById(R.id.ImageTruckDirectnIcon).performClick();
		assertDirections(favourites, "40.7128,-74.006");

		// A long press asks for confirmation; after Yes, the row, the local table and the server's
		// favourites must all be empty.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		waitForText("Do you want to delete\nthe selected truck?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForText("Truck has been deleted from your favorite list.");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_favorites).getVisibility());
		assertTrue(MyTruckDao.getInstance(context()).getTruck().isEmpty());
		assertTrue(server.favourites("cy@x.com").isEmpty());
	}

	@Test
	public void retryOnceOnline_loadsTheMap() {
		truck("ann@x.com", "Taco Town", 40.7128, -74.006);
		// The map opens offline and shows the connectivity message, and the retry below loads the
		// truck once online.
		online(false);
		SeekerMapActivity map = openMap(40.72, -74.0);
		waitForText("There is either low or no internet connectivity.");
		retryOnline();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("Taco Town", markers(map, 1).get(0).getTitle());

		// With no answer from search_trucks the screen shows "Internal Server Error." rather than
		// the generic error.
		server.fault("search_trucks", 0, "");
		search(map, "taco");
		waitForText("Internal Server Error.");
	}

	/** A deletion that gets no answer after one that succeeded: the rows stay, and another can be pressed. */
	@Test
	public void favouriteDeletionFails_rowsStay() {
		truck("ann@x.com", "Taco Town", 40.7128, -74.006);
		truck("bo@x.com", "Burger Barn", 40.73, -74.0);
		truck("cy@x.com", "Pie Cart", 40.74, -74.0);
		seekerLoggedIn("dee@x.com", "secret2");
		for (String owner : Arrays.asList("ann@x.com", "bo@x.com", "cy@x.com")) {
			// The menu screen reads the truck from ID_KEY, so it is set before each menu is built
			// and its add button pressed.
			prefs().edit().putInt("ID_KEY", server.userId(owner)).commit();
			click(Robolectric.buildActivity(MenuItemsSeekerActivity.class).setup().get(), R.id.buttonAddTofav);
			// Each add is awaited on the server before the next one is set up.
			waitFor("favourite", () -> server.favourites("dee@x.com").contains(server.userId(owner)));
		}
		AddToFavouriteActivity favourites = Robolectric.buildActivity(AddToFavouriteActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.listviewFav);
		delete(list, 0);
		waitForText("Truck has been deleted from your favorite list.");
		server.fault("remove_from_favorite", 0, "");
		// This second deletion gets no answer.
		delete(list, 0);
		waitForText("Oops! Something went wrong. Please try again.");
		// Three favourites minus the one successful deletion leaves 2, both on screen and in the
		// local table.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, MyTruckDao.getInstance(context()).getTruck().size());
		shadowOf(list).populateItems();
		// A further long press still opens the confirmation, so the failed deletion left the list
		// usable.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		waitForText("Do you want to delete\nthe selected truck?");
	}

	private static void delete(ListView list, int position) {
		// Rows are laid out first so getChildAt returns a view for the long-click listener.
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** An owner registered through the app at that place. */
	private void truck(String email, String name, double latitude, double longitude) {
		// The location is set first so the owner's truck is registered at these coordinates.
		setLocation(latitude, longitude);
		registerOwner(email, "secret1", name);
	}

	/** The seeker's map opened at that place, past its 3 s wait for the location fix. */
	private SeekerMapActivity openMap(double latitude, double longitude) {
		setLocation(latitude, longitude);
		SeekerMapActivity map = Robolectric.buildActivity(SeekerMapActivity.class).setup().get();
		// Advances past the map's 3-second wait for a location fix so its nearby search has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return map;
	}

	private static GoogleMap map(Activity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private List<Marker> markers(final Activity activity, final int count) {
		// Waits for exactly count markers; asking for too many or too few fails on the wait, not
		// on the list.
		waitFor(count + " markers", () -> map(activity).getMarkers().size() == count);
		return map(activity).getMarkers();
	}

	/** The meal the default hours serve now ("" between meals). */
	private static String meal() {
		// Compares zero-padded "HH:mm:ss" strings, which sort like the times themselves: 11:00:00
		// counts as Lunch, not Breakfast, and 16:30:00 or 23:10:00 give "".
		String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
		return now.compareTo("07:00:00") >= 0 && now.compareTo("11:00:00") < 0 ? "Breakfast"
				: now.compareTo("11:00:00") >= 0 && now.compareTo("15:00:00") < 0 ? "Lunch"
				: now.compareTo("17:00:00") >= 0 && now.compareTo("22:00:00") < 0 ? "Dinner" : "";
	}

	private static void search(Activity map, String text) {
		SearchView view = (SearchView) map.findViewById(R.id.search_view_layout);
		// The SearchView's inner text field is found by its framework id name; the editor action
		// submits the query as the keyboard's search key would.
		TextView box = (TextView) view.findViewById(map.getResources().getIdentifier("android:id/search_src_text", null, null));
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * A finger on an icon of the shown info window, where the map draws that window: centred above
	 * the marker's point, 20 dp higher. The touch reaches the screen's MapWrapperLayout.
	 */
	private static void tapInfoIcon(SeekerMapActivity activity, Marker marker, int iconId) {
		GoogleMap map = map(activity);
		View window = map.getShownInfoWindow();
		View icon = window.findViewById(iconId);
		View mapView = activity.getFragmentManager().findFragmentById(R.id.map).getView();
		Point point = map.getProjection().toScreenLocation(marker.getPosition());
		// For example, with the map view at left 0, the marker at x 300, a 200-wide window and a
		// 40-wide icon at left 150, x = 0 + 300 - 100 + 150 + 20 = 370.
		float x = mapView.getLeft() + point.x - window.getWidth() / 2 + icon.getLeft() + icon.getWidth() / 2;
		// Likewise, with top 0, marker y 500, a 120-high window, 20 dp as 20 px and a 40-high icon
		// at top 10, y = 500 - 120 - 20 + 10 + 20 = 390.
		float y = mapView.getTop() + point.y - window.getHeight() - SeekerMapActivity.getPixelsFromDp(activity, 20)
				+ icon.getTop() + icon.getHeight() / 2;
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		// A down event on the wrapper layout, which decides which info-window icon lies under the
		// touch.
		activity.findViewById(R.id.map_relative_layout).dispatchTouchEvent(down);
		// Gives the tap's handling 200 ms of main-looper time before the caller checks what it
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private void assertDirections(final Activity from, String destination) {
		// The array carries the intent out of the lambda, since getNextStartedActivity consumes
		// each intent it returns.
		final Intent[] started = new Intent[1];
		waitFor("directions", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		// The destination is passed as daddr "lat,lng" to the Google Maps app.
		assertEquals("http://maps.google.com/maps?daddr=" + destination, started[0].getDataString());
		assertEquals("com.google.android.apps.maps", started[0].getComponent().getPackageName());
	}
}
