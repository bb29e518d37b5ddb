/*
 * Checks a truck's menu as a seeker sees it, and ordering from it, after the owner has built that
 * menu through the owner's own screens. `owner`, `addCuisine` and `addItem` each return a freshly
 * started AddMenuActivity. `settle` makes each one wait until its loading dialog is gone, so calls
 * can be chained. `menuFromMap` opens the map, taps the first marker and its menu icon. `rows` and
 * `orderable` then read the list's texts and which rows can be ticked. Before each test the
 * default time zone is shifted so the clock reads about noon, which is lunch, and after each test
 * it is put back.
 */
package com.valnetia.seeker.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.models.SelectedItems;
import com.valnetia.owner.activity.AddCuisineActivity;
import com.valnetia.owner.activity.AddItemsActivity;
import com.valnetia.owner.activity.AddMenuActivity;
import com.valnetia.owner.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** A truck's menu seen by a seeker, and ordering from it (J31, J32); the owner builds the menu through the app. */
public class SeekerMenuTest extends AppTest {

	/**
	 * Owner and seeker accounts; their passwords are the literals passed to the login helpers.
	 */
	private static final String OWNER = "ann@x.com";
	private static final String SEEKER = "bo@x.com";
	/**
	 * Meal headers as the menu shows them; rows are checked with startsWith because a header row
	 * has more text after the label.
	 */
	private static final String BREAKFAST = "Breakfast (07:00 AM ~ 11:00 AM)";
	private static final String LUNCH = "Lunch (11:00 AM ~ 03:00 PM)";
	private static final String DINNER = "Dinner (05:00 PM ~ 10:00 PM)";

	/**
	 * The default time zone from before the test, put back in restoreZone.
	 */
	private TimeZone zone;

	/** The device's clock reads about 12:00, lunch in the owner's default hours: its time zone is set so. */
	@Before
	public void noon() {
		zone = TimeZone.getDefault();
		// Minute of the day in UTC, 0 to 1439; seconds are dropped, so the zone below gives a
		// clock at 12:00 to 12:00:59 at setup.
		long minute = System.currentTimeMillis() / 60000 % 1440;
		// The offset that brings that minute to 12:00, wrapped into -720 to 719: at 18:30 UTC
		// (1110) it is (720 - 1110 + 2160) % 1440 - 720 = -390, six and a half hours back; at
		// 03:00 it is +540.
		long offset = (12 * 60 - minute + 1440 + 720) % 1440 - 720;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60000), "Noon"));
	}

	@After
	public void restoreZone() {
		// TimeZone's default is process-wide, so it must be restored or later tests run at the
		// shifted time.
		TimeZone.setDefault(zone);
	}

	@Test
	public void J31_truckMenu() {
		// Egg Taco goes under Breakfast, Soup under Lunch and Steak under Dinner, giving the six
		// rows read below.
		AddMenuActivity owner = addItem(addCuisine(owner(), "Thai"), "Egg Taco", "4.50", 0);
		addItem(addItem(owner, "Soup", "3", 1), "Steak", "12", 2);
		seekerLoggedIn(SEEKER, "secret2");
		MenuItemsSeekerActivity menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());

		assertEquals("Taco Town", ((TextView) menu.findViewById(R.id.textViewFoodTruckName)).getText().toString());
		List<String> rows = rows(menu, R.id.menulist);
		assertTrue(rows.get(0), rows.get(0).startsWith(BREAKFAST));
		assertTrue(rows.get(2), rows.get(2).startsWith(LUNCH));
		assertTrue(rows.get(4), rows.get(4).startsWith(DINNER));
		// Prices are shown in shortest form: "4.50" as entered appears as $4.5.
		assertEquals(asList("Egg Taco | $4.5", "Soup | $3", "Steak | $12"), asList(rows.get(1), rows.get(3), rows.get(5)));
		// At noon only the Lunch item can be ticked.
		assertEquals(asList(false, true, false), orderable(menu, 1, 3, 5));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.llTitle).getVisibility());

		click(menu, R.id.imageViewCuisineSelelcted);
		assertEquals(asList("Thai Cuisine"), rows(menu, R.id.list));

		// After a successful add the button hides, and the server holds just this truck as the
		// seeker's favourite.
		click(menu, R.id.buttonAddTofav);
		waitForText("Truck has been added to your favorite list.");
		assertEquals(View.GONE, menu.findViewById(R.id.buttonAddTofav).getVisibility());
		assertEquals(Collections.singleton(server.userId(OWNER)), server.favourites(SEEKER));
	}

	@Test
	public void J32_order() {
		// Both items are Lunch items, so both can be ticked at noon.
		addItem(addItem(owner(), "Soup", "3", 1), "Noodles", "5.25", 1);
		seekerLoggedOut();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, R.id.buttonSeeker);
		MenuItemsSeekerActivity menu = menuFromMap(next(home, SeekerMapActivity.class));
		// A logged-out seeker gets no favourite button.
		assertEquals(View.GONE, menu.findViewById(R.id.buttonAddTofav).getVisibility());

		clickRow(menu, R.id.menulist, 1);
		// Soup's quantity is set to 3; Noodles, ticked next, keeps 1, the quantity the confirm
		// screen lists for it.
		pickQuantity(menu, 1, 3);
		clickRow(menu, R.id.menulist, 2);
		// Ordering while logged out goes through the login first, then to the confirmation with
		// the picks kept.
		click(menu, R.id.order);
		SeekerLoginActivity login = next(menu, SeekerLoginActivity.class);
		type(login, R.id.editTextmail, SEEKER);
		type(login, R.id.editTextpassword, "secret2");
		click(login, R.id.buttonlogin);

		OrderConfirmActivity confirm = next(login, OrderConfirmActivity.class);
		List<String> lines = texts(confirm.findViewById(R.id.layoutList));
		// Each line shows quantity and line total: 3 × $3 = $9.00 and 1 × $5.25 = $5.25, so the
		// total is $14.25.
		assertTrue(lines.toString(), lines.containsAll(asList("Soup", "3", "$9.00", "Noodles", "1", "$5.25")));
		assertEquals("$14.25", ((TextView) confirm.findViewById(R.id.totalCountPrice)).getText().toString());
		click(confirm, R.id.confirm);
		waitForText("Your order has been sent successfully.");
		next(confirm, SeekerMapActivity.class);
		List<String> orders = server.messageTexts(OWNER);
		assertEquals(1, orders.size());
		// The owner's message lists "name|quantity|total" entries joined by commas in no fixed
		// order, so they are compared as sets.
		assertEquals(new HashSet<String>(asList("Soup|3|9.00", "Noodles|1|5.25")),
				new HashSet<String>(asList(orders.get(0).split(","))));
	}

	@Test
	public void orderNeedsItemsAndQuantities() {
		addItem(owner(), "Soup", "3", 1);
		MenuItemsSeekerActivity menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());
		// With nothing ticked, Order shows a prompt and starts no screen.
		click(menu, R.id.order);
		waitForText("Please select atleast one menu to order.");
		clickRow(menu, R.id.menulist, 1);
		// A ticked row with quantity 0 is refused too.
		pickQuantity(menu, 1, 0);
		click(menu, R.id.order);
		waitForText("Please select valid quantity to order.");
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void menuStatesFollowTheOwner() {
		AddMenuActivity owner = owner();
		MenuItemsSeekerActivity menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());
		// A truck with no items shows the empty-menu view and hides the order bar.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_empty).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.llTitle).getVisibility());

		// A meal's word inside an item's name does not break the menu.
		owner = addItem(owner, "Breakfast Burrito", "6", 1);
		menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());
		List<String> rows = rows(menu, R.id.menulist);
		assertEquals(2, rows.size());
		// Only the Lunch section appears, since the single item is only in Lunch.
		assertTrue(rows.get(0), rows.get(0).startsWith(LUNCH));
		assertEquals("Breakfast Burrito | $6", rows.get(1));
		assertEquals(asList(true), orderable(menu, 1));

		// Mobile orders off: nothing can be ticked and the order bar hides.
		click(owner, R.id.setting);
		SettingsActivity settings = settle(next(owner, SettingsActivity.class));
		((Switch) settings.findViewById(R.id.Order)).setChecked(false);
		click(settings, R.id.buttonsave);
		waitForText("The settings have been updated successfuly.");
		assertEquals("0", server.settings(OWNER).get("receive_mobile_order_flag"));
		menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());
		assertEquals("Breakfast Burrito | $6", rows(menu, R.id.menulist).get(1));
		assertEquals(asList(false), orderable(menu, 1));
		assertEquals(View.GONE, menu.findViewById(R.id.llTitle).getVisibility());
	}

	/** A menu answered with no entries shows no menu; one that cannot be read, or a cuisine list so, says so. */
	@Test
	public void menuThatCannotBeRead() {
		owner();
		// A readable reply with no items gives the empty-menu view, not an error.
		server.fault("get-menu-items", 200, "{\"menu_items\":[]}");
		MenuItemsSeekerActivity menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_empty).getVisibility());
		click(menu, R.id.imageViewMenuUnselected);

		// Both the menu and the cuisine list come back unreadable; each must show the generic
		// error.
		server.fault("get-menu-items", 200, "not json");
		server.fault("get-cuisine-type", 200, "not json");
		menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());
		waitForText("Oops! Something went wrong. Please try again.");
		// Dismissed so the next wait has to find the cuisine list's own error.
		ShadowDialog.getLatestDialog().dismiss();
		click(menu, R.id.imageViewCuisineSelelcted);
		waitForText("Oops! Something went wrong. Please try again.");
	}

	/** Adding a favourite that gets no answer is not shown as added. */
	@Test
	public void favouriteAddFails() {
		owner();
		seekerLoggedIn(SEEKER, "secret2");
		MenuItemsSeekerActivity menu = menuFromMap(Robolectric.buildActivity(SeekerMapActivity.class).setup().get());
		// Status 0 with an empty body: the add gets no answer, and the button stays visible.
		server.fault("add_to_favorite", 0, "");
		click(menu, R.id.buttonAddTofav);
		waitForText("Oops! Something went wrong. Please try again.");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.buttonAddTofav).getVisibility());
	}

	/** With a decimal comma the order screen opens with dot prices; an order that gets no answer says so. */
	@Test
	public void orderInCommaLocale_andNoAnswer() {
		owner();
		seekerLoggedIn(SEEKER, "secret2");
		// The confirm screen is built directly, so the truck id is placed where the menu would
		// have stored it.
		prefs().edit().putInt("ID_KEY", server.userId(OWNER)).commit();
		HashMap<String, SelectedItems> items = new HashMap<String, SelectedItems>();
		// The price carries the "$" as the menu passes it, and the quantity is 3, so the total is
		// 3 × 4.5 = $13.50.
		items.put("Taco", new SelectedItems("Taco", "$4.5", "3"));
		Locale locale = Locale.getDefault();
		// Germany's locale formats decimals with a comma, yet the total must read $13.50; the
		// finally block puts the locale back even if an assertion fails.
		Locale.setDefault(Locale.GERMANY);
		try {
			OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
					new Intent().putExtra("SELECTEDITEMS", items)).setup().get();
			assertEquals("$13.50", ((TextView) order.findViewById(R.id.totalCountPrice)).getText().toString());
			server.fault("send-message", 0, "");
			click(order, R.id.confirm);
			waitForText("Oops! Something went wrong. Please try again.");
		} finally {
			Locale.setDefault(locale);
		}
	}

	// ----- flows through the screens

	private AddMenuActivity owner() {
		// The location is set first so the owner's truck sits where the seeker's map will look.
		setLocation(40.7128, -74.006);
		return settle(ownerLoggedIn(OWNER, "secret1", "Taco Town"));
	}

	private AddMenuActivity addCuisine(AddMenuActivity menu, String name) {
		// Switches to the cuisine tab, then uses its add button; the returned screen has settled
		// after the save.
		click(menu, R.id.imageViewCuisineSelelcted);
		click(menu, R.id.addCuisine);
		AddCuisineActivity add = next(menu, AddCuisineActivity.class);
		type(add, R.id.editTextCuisineName, name);
		click(add, R.id.done);
		return settle(next(add, AddMenuActivity.class));
	}

	/** Adds an item under the meals given by row (0 Breakfast, 1 Lunch, 2 Dinner); returns the new menu screen. */
	private AddMenuActivity addItem(AddMenuActivity menu, String name, String price, int... meals) {
		// Switches to the menu tab before adding an item.
		click(menu, R.id.imageViewMenuUnselected);
		click(menu, R.id.addMenu);
		AddItemsActivity add = next(menu, AddItemsActivity.class);
		// Ticks one category row per meal index given; with none given the item gets no meal.
		for (int meal : meals) {
			clickRow(add, R.id.listCtegory, meal);
		}
		type(add, R.id.editText1, name);
		type(add, R.id.editTextPrice, price);
		click(add, R.id.done);
		return settle(next(add, AddMenuActivity.class));
	}

	/** A registered seeker who logged out again (Settings → Logout). */
	private void seekerLoggedOut() {
		SeekerInboxMessageActivity inbox = seekerLoggedIn(SEEKER, "secret2");
		click(inbox, R.id.setting);
		SeekerSettingsActivity settings = next(inbox, SeekerSettingsActivity.class);
		// Row 3 of the settings list is Logout, which asks for confirmation before returning home.
		clickRow(settings, R.id.listViewhelp, 3);
		waitForText("Are you sure want to logout?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(settings, HomeScreenActivity.class);
	}

	/** The map finds the truck; tap its marker, then the menu icon of its info window. */
	private MenuItemsSeekerActivity menuFromMap(SeekerMapActivity map) {
		final GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The 3-second advance covers the map's wait for a location fix; these tests register one
		// truck, so the first marker is that truck.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor("truck marker", new Callable<Boolean>() {
			public Boolean call() {
				return !googleMap.getMarkers().isEmpty();
			}
		});
		googleMap.clickMarker(googleMap.getMarkers().get(0));
		View icon = googleMap.getShownInfoWindow().findViewById(R.id.iconMenu);
		// A down event 1 px inside the icon, sent straight to the icon view rather than through
		// the map's wrapper layout.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Gives the tap 150 ms of main-looper time before looking for the menu screen it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		return settle(next(map, MenuItemsSeekerActivity.class));
	}

	/** Taps the quantity of a ticked row and picks a number in NumberPickerDialogFragment. */
	private void pickQuantity(MenuItemsSeekerActivity menu, int position, int quantity) {
		row(menu, R.id.menulist, position).findViewById(R.id.edtQuantity).performClick();
		// The picker is a dialog fragment, so pending transactions run first for its dialog to
		// become the latest one.
		menu.getFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(quantity);
		picker.findViewById(R.id.buttonOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ----- small view helpers

	/** Waits until the screen's loading dialog has gone. */
	private <T> T settle(T activity) {
		waitFor("loading", new Callable<Boolean>() {
			public Boolean call() {
				// Done once the latest dialog is no longer a showing ProgressDialog; an error
				// dialog or no dialog at all ends the wait as well.
				Dialog dialog = ShadowDialog.getLatestDialog();
				return !(dialog instanceof ProgressDialog && dialog.isShowing());
			}
		});
		// The same activity is returned so the wait can wrap any screen in a chain of calls.
		return activity;
	}

	private static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		shadowOf(list).populateItems();
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one: position 3 with the first visible at 0 is child 3.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Goes through the list's item-click listener, with the row's view and id, as a tap would.
		list.performItemClick(row(activity, listId, position), position, list.getItemIdAtPosition(position));
	}

	/** Whether those menu rows can be ticked (the list lets them be tapped). */
	private static List<Boolean> orderable(Activity activity, int... positions) {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.menulist)).getAdapter();
		List<Boolean> orderable = new ArrayList<Boolean>();
		for (int position : positions) {
			// The adapter's isEnabled decides whether a row takes a tap, so false means the item
			// cannot be ticked.
			orderable.add(adapter.isEnabled(position));
		}
		return orderable;
	}

	/** Each row's visible texts, joined by " | ", spaces collapsed. */
	private static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yet gives an empty result instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			// Each row is inflated fresh with no view to reuse; its texts are trimmed with
			// whitespace collapsed, so "Egg  Taco" and "$4.5" become "Egg Taco | $4.5".
			for (String text : texts(adapter.getView(i, null, list))) {
				texts.add(text.trim().replaceAll("\\s+", " "));
			}
			rows.add(android.text.TextUtils.join(" | ", texts));
		}
		return rows;
	}
}
