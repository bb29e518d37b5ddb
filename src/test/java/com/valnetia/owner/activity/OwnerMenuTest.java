/*
 * Drives the owner's menu screen through adding, editing and deleting cuisines and menu items,
 * checking both the on-screen lists and what the server stores. Each change opens its own screen
 * from AddMenuActivity, and Done starts a new AddMenuActivity. The helpers return that new screen
 * after settle has waited for its loading dialog to close, so later asserts read the reloaded
 * lists. The menu list is read as text rows: a meal header, then that meal's items as "name |
 * $price", with rows addressed by position, headers included.
 */
package com.valnetia.owner.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.utils.TextDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Owner menu tab, cuisines and menu items (J07–J13), driven through the app's screens. */
public class OwnerMenuTest extends AppTest {

	private static final String OWNER = "ann@x.com";
	/**
	 * Header rows of the menu list; a header shows only for meals that have at least one item.
	 */
	private static final String BREAKFAST = "Breakfast (07:00 AM ~ 11:00 AM)";
	private static final String LUNCH = "Lunch (11:00 AM ~ 03:00 PM)";
	private static final String DINNER = "Dinner (05:00 PM ~ 10:00 PM)";

	@Test
	public void J07_menuTab() {
		AddMenuActivity menu = owner();
		// A new owner has no items and no cuisines, so both empty views show.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_empty).getVisibility());
		click(menu, R.id.imageViewCuisineSelelcted);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.cuisine_empty).getVisibility());

		menu = addCuisine(menu, "Thai");
		menu = addItem(menu, "Egg Taco", "4.50", 0);
		menu = addItem(menu, "Steak", "12", 2);
		// Prices are shown trimmed: 4.50 as $4.5 and 12 as $12. Lunch has no item, so its header
		// is absent.
		assertEquals(asList(BREAKFAST, "Egg Taco | $4.5", DINNER, "Steak | $12"), rows(menu, R.id.menulist));
		click(menu, R.id.imageViewCuisineSelelcted);
		// Each cuisine row reads as the name followed by " Cuisine".
		assertEquals(asList("Thai Cuisine"), rows(menu, R.id.list));
		assertEquals(View.GONE, menu.findViewById(R.id.cuisine_empty).getVisibility());
	}

	@Test
	public void J08_addCuisine() {
		AddMenuActivity menu = addCuisine(owner(), "Thai");
		assertEquals("New cuisine type has been added to your menu list.", latestToast());
		assertEquals(asList("Thai Cuisine"), rows(menu, R.id.list));
		assertEquals(asList("Thai Cuisine"), server.cuisineNames(OWNER));

		AddCuisineActivity add = openAddCuisine(menu);
		click(add, R.id.done);
		waitForText("Please enter cuisine name to be added.");
		// The duplicate check ignores case: thai matches the stored Thai, and the server keeps one
		// entry.
		type(add, R.id.editTextCuisineName, "thai");
		click(add, R.id.done);
		waitForText("This cuisine type already exists.");
		assertEquals(asList("Thai Cuisine"), server.cuisineNames(OWNER));
	}

	@Test
	public void J09_editCuisine() {
		AddMenuActivity menu = addCuisine(addCuisine(owner(), "Thai"), "Lao");
		// Row 1 is Lao, the second cuisine added.
		clickRow(menu, R.id.list, 1);
		EditCuisineACtivity edit = next(menu, EditCuisineACtivity.class);
		// The editor shows the stored name with a trailing space.
		assertEquals("Lao ", ((TextView) edit.findViewById(R.id.editTextCuisineName)).getText().toString());

		type(edit, R.id.editTextCuisineName, "Thai");
		click(edit, R.id.done);
		// Renaming to another existing name is refused just as adding one is.
		waitForText("This cuisine type already exists.");
		type(edit, R.id.editTextCuisineName, "Khmer");
		click(edit, R.id.done);
		menu = settle(next(edit, AddMenuActivity.class));
		// The renamed cuisine keeps its place, both on screen and on the server.
		assertEquals(asList("Thai Cuisine", "Khmer Cuisine"), rows(menu, R.id.list));
		assertEquals(asList("Thai Cuisine", "Khmer Cuisine"), server.cuisineNames(OWNER));
	}

	@Test
	public void J10_deleteCuisine() {
		AddMenuActivity menu = addCuisine(addCuisine(owner(), "Thai"), "Lao");
		// A long press on row 0 offers deletion. OK removes Thai from the list at once, while the
		// server is polled until it agrees.
		longClickRow(menu, R.id.list, 0);
		waitForText("Delete selected item?");
		clickOk();
		assertEquals(asList("Lao Cuisine"), rows(menu, R.id.list));
		waitFor("cuisine deleted on the server", new Callable<Boolean>() {
			public Boolean call() {
				return server.cuisineNames(OWNER).equals(asList("Lao Cuisine"));
			}
		});
	}

	@Test
	public void J11_addMenuItem() {
		AddItemsActivity add = openAddItem(owner());
		// The price field carries a text drawable at its left.
		assertTrue(((EditText) add.findViewById(R.id.editTextPrice)).getCompoundDrawables()[0] instanceof TextDrawable);
		click(add, R.id.done);
		// The checks run in this order: meal, item name, empty price, zero, then 10000 or more.
		// Each fix exposes the next message.
		waitForText("Please select at least one meal category.");
		clickRow(add, R.id.listCtegory, 0);
		clickRow(add, R.id.listCtegory, 1);
		click(add, R.id.done);
		waitForText("Please enter some menu items to add.");
		type(add, R.id.editText1, "Egg Taco");
		click(add, R.id.done);
		waitForText("Please add some price for menu item");
		type(add, R.id.editTextPrice, "0");
		click(add, R.id.done);
		waitForText("Price cannot be zero.");
		type(add, R.id.editTextPrice, "10000");
		click(add, R.id.done);
		// 10000 itself is refused, so the limit lies below it.
		waitForText("Please enter the price below 10000.");
		type(add, R.id.editTextPrice, "4.50");
		click(add, R.id.done);
		AddMenuActivity menu = settle(next(add, AddMenuActivity.class));
		// One item under two meals is shown once under each header.
		assertEquals(asList(BREAKFAST, "Egg Taco | $4.5", LUNCH, "Egg Taco | $4.5"), rows(menu, R.id.menulist));

		add = openAddItem(menu);
		clickRow(add, R.id.listCtegory, 2);
		// The same name in another case under Dinner is still a duplicate. The server holds one
		// Egg Taco name even though the item sits under two meals.
		type(add, R.id.editText1, "egg taco");
		type(add, R.id.editTextPrice, "3");
		click(add, R.id.done);
		waitForText("This menu item already exists in your list.");
		assertEquals(asList("Egg Taco"), server.menuItemNames(OWNER));
	}

	@Test
	public void J12_editMenuItem() {
		// "Tea" is part of "Iced Tea": the editor must tick only Tea's own meals.
		AddMenuActivity menu = addItem(addItem(owner(), "Tea", "2", 0), "Iced Tea", "3", 1, 2);
		// Row 1 is Tea under the Breakfast header; Iced Tea was added under Lunch and Dinner.
		clickRow(menu, R.id.menulist, 1);
		EditMenuActivity edit = next(menu, EditMenuActivity.class);
		assertEquals("Tea", ((TextView) edit.findViewById(R.id.editText1)).getText().toString());
		assertEquals("2", ((TextView) edit.findViewById(R.id.editTextPrice)).getText().toString());
		assertEquals(asList(true, false, false), ticks(edit));

		// Clicking the Dinner row ticks it, adding Tea to Dinner alongside its Breakfast entry.
		clickRow(edit, R.id.listCtegory, 2);
		type(edit, R.id.editTextPrice, "2.5");
		click(edit, R.id.done);
		waitForText("You have successfully updated your menu item.");
		menu = settle(next(edit, AddMenuActivity.class));
		// Within Dinner, Tea is listed before Iced Tea.
		assertEquals(asList(BREAKFAST, "Tea | $2.5", LUNCH, "Iced Tea | $3", DINNER, "Tea | $2.5", "Iced Tea | $3"),
				rows(menu, R.id.menulist));
	}

	@Test
	public void J13_deleteMenuItem() {
		// Rows before deleting: 0 Breakfast, 1 Egg Taco, 2 Lunch, 3 Egg Taco, 4 Soup.
		final AddMenuActivity menu = addItem(addItem(owner(), "Egg Taco", "4.50", 0, 1), "Soup", "3", 1);
		// Deleting Soup, whose only meal is Lunch, removes its name from the server too.
		deleteRow(menu, 4);
		assertEquals(asList(BREAKFAST, "Egg Taco | $4.5", LUNCH, "Egg Taco | $4.5"), rows(menu, R.id.menulist));
		assertEquals(asList("Egg Taco"), server.menuItemNames(OWNER));
		// Deleting the Breakfast copy of Egg Taco drops the now empty Breakfast header, and the
		// Lunch copy stays.
		deleteRow(menu, 1);
		assertEquals(asList(LUNCH, "Egg Taco | $4.5"), rows(menu, R.id.menulist));
		// Row 1 is now the last Egg Taco. Removing it empties the menu, hides the list and leaves
		// the server with no items.
		deleteRow(menu, 1);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_empty).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menulist).getVisibility());
		assertEquals(asList(), server.menuItemNames(OWNER));
	}

	@Test
	public void mealWordInAnItemNameKeepsTheMenu() {
		// An item whose name contains a meal word stays under its chosen meal, and the editor
		// ticks only Lunch.
		AddMenuActivity menu = addItem(owner(), "Breakfast Burrito", "6", 1);
		assertEquals(asList(LUNCH, "Breakfast Burrito | $6"), rows(menu, R.id.menulist));
		clickRow(menu, R.id.menulist, 1);
		assertEquals(asList(false, true, false), ticks(next(menu, EditMenuActivity.class)));
	}

	@Test
	public void offlineRetryOnceOnline_loadsTheMenuAndEnablesDone() {
		AddMenuActivity menu = addItem(owner(), "Egg Taco", "4.50", 0);
		// A new menu screen is opened offline; after Retry it shows the item stored just before.
		menu = offlineThenRetry(AddMenuActivity.class);
		assertEquals(asList(BREAKFAST, "Egg Taco | $4.5"), rows(menu, R.id.menulist));
		// The add-cuisine screen opened offline can still save once Retry has run.
		AddCuisineActivity add = offlineThenRetry(AddCuisineActivity.class);
		type(add, R.id.editTextCuisineName, "Thai");
		click(add, R.id.done);
		settle(next(add, AddMenuActivity.class));
		assertEquals(asList("Thai Cuisine"), server.cuisineNames(OWNER));
	}

	@Test
	public void cuisineListProtocolError_menuStillLoads() {
		addItem(owner(), "Egg Taco", "4.50", 0);
		// A 301 answer for the cuisine list must not stop the menu items from loading.
		server.fault("get-cuisine-type", 301, "{}");
		AddMenuActivity menu = settle(Robolectric.buildActivity(AddMenuActivity.class).setup().get());
		assertEquals(asList(BREAKFAST, "Egg Taco | $4.5"), rows(menu, R.id.menulist));
	}

	@Test
	public void priceWithoutDigits_askedForAPrice() {
		AddMenuActivity menu = addItem(owner(), "Tea", "2", 0);
		AddItemsActivity add = openAddItem(menu);
		clickRow(add, R.id.listCtegory, 1);
		type(add, R.id.editText1, "Soup");
		// A lone point counts as no price on both screens; the add and edit messages differ only
		// by the final full stop.
		type(add, R.id.editTextPrice, ".");
		click(add, R.id.done);
		waitForText("Please add some price for menu item");
		// The add screen is left open, and the edit is started from the menu screen underneath,
		// where row 1 is Tea.
		clickRow(menu, R.id.menulist, 1);
		EditMenuActivity edit = next(menu, EditMenuActivity.class);
		type(edit, R.id.editTextPrice, ".");
		click(edit, R.id.done);
		waitForText("Please add some price for menu item.");
		// Neither attempt reached the server, so only Tea is stored.
		assertEquals(asList("Tea"), server.menuItemNames(OWNER));
	}

	@Test
	public void editCuisineNetworkError_saysSo() {
		AddMenuActivity menu = addCuisine(owner(), "Thai");
		clickRow(menu, R.id.list, 0);
		EditCuisineACtivity edit = next(menu, EditCuisineACtivity.class);
		// Status 0 with an empty body for the rename call; the cuisine keeps its old name on the
		// server.
		server.fault("edit_cuisine_type", 0, "");
		type(edit, R.id.editTextCuisineName, "Lao");
		click(edit, R.id.done);
		waitForText("Oops! Something went wrong. Please try again.");
		assertEquals(asList("Thai Cuisine"), server.cuisineNames(OWNER));
	}

	// ----- flows through the screens

	/** Opens the screen with no network, then taps Retry on its offline alert once the network is back; returns the screen. */
	private <T extends android.app.Activity> T offlineThenRetry(Class<T> screen) {
		online(false);
		// setup runs the screen's creation while offline, which raises the connectivity alert
		// checked next.
		org.robolectric.android.controller.ActivityController<T> screenController = Robolectric.buildActivity(screen).setup();
		assertTrue(dialogTexts().contains("There is either low or no internet connectivity."));
		retryOnline();
		// Runs the work that Retry queued before waiting on the loading dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		settle(screenController.get());
		return screenController.get();
	}

	private AddMenuActivity owner() {
		// A fixed location is set before login, which the login sends.
		setLocation(40.7128, -74.006);
		return settle(ownerLoggedIn(OWNER, "secret1", "Taco Town"));
	}

	private AddCuisineActivity openAddCuisine(AddMenuActivity menu) {
		// Switches to the cuisine tab before tapping add.
		click(menu, R.id.imageViewCuisineSelelcted);
		click(menu, R.id.addCuisine);
		return next(menu, AddCuisineActivity.class);
	}

	/** Adds a cuisine; returns the new menu screen, on its cuisine tab. */
	private AddMenuActivity addCuisine(AddMenuActivity menu, String name) {
		AddCuisineActivity add = openAddCuisine(menu);
		type(add, R.id.editTextCuisineName, name);
		click(add, R.id.done);
		return settle(next(add, AddMenuActivity.class));
	}

	private AddItemsActivity openAddItem(AddMenuActivity menu) {
		// Switches to the menu tab first, whichever tab is showing.
		click(menu, R.id.imageViewMenuUnselected);
		click(menu, R.id.addMenu);
		return next(menu, AddItemsActivity.class);
	}

	/** Adds an item under the meals given by row (0 Breakfast, 1 Lunch, 2 Dinner); returns the new menu screen. */
	private AddMenuActivity addItem(AddMenuActivity menu, String name, String price, int... meals) {
		AddItemsActivity add = openAddItem(menu);
		for (int meal : meals) {
			clickRow(add, R.id.listCtegory, meal);
		}
		type(add, R.id.editText1, name);
		type(add, R.id.editTextPrice, price);
		click(add, R.id.done);
		return settle(next(add, AddMenuActivity.class));
	}

	/** Long press on a menu row → OK → "Selected item is deleted." → OK → the list reloads. */
	private void deleteRow(final AddMenuActivity menu, int position) {
		// Snapshot used to detect the reload: the wait ends when the rows change or the empty view
		// shows, and the latter covers deleting the last item.
		final List<String> before = rows(menu, R.id.menulist);
		longClickRow(menu, R.id.menulist, position);
		waitForText("Delete selected item?");
		clickOk();
		waitForText("Selected item is deleted.");
		clickOk();
		waitFor("menu reloaded", new Callable<Boolean>() {
			public Boolean call() {
				return !rows(menu, R.id.menulist).equals(before)
						|| menu.findViewById(R.id.menu_empty).getVisibility() == View.VISIBLE;
			}
		});
	}

	// ----- small view helpers

	/** Waits until the screen's loading dialog has gone. */
	private <T> T settle(T activity) {
		waitFor("loading", new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// True when no progress dialog is showing; with no dialog at all, it is true at
				// once.
				return !(dialog instanceof ProgressDialog && dialog.isShowing());
			}
		});
		return activity;
	}

	private void clickOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that the click's follow-up runs before the next check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View row(android.app.Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Lays out the list's rows so that getChildAt can return them. The child index is offset
		// by the first visible position; e.g. position 4 with first visible 0 is child 4.
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void clickRow(android.app.Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Calls the list's item click with the row view and its adapter id, as a tap would.
		list.performItemClick(row(activity, listId, position), position, list.getItemIdAtPosition(position));
	}

	private static void longClickRow(android.app.Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Calls the long-click listener directly, so the list must have one set.
		list.getOnItemLongClickListener().onItemLongClick(list, row(activity, listId, position), position,
				list.getItemIdAtPosition(position));
	}

	/** Each row's visible texts, joined by " | ", spaces collapsed. */
	private static List<String> rows(android.app.Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// A list with no adapter yields no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			// Each row is built afresh with no recycled view, and its texts are trimmed; e.g. Egg
			// Taco and $4.5 give "Egg Taco | $4.5".
			for (String text : texts(adapter.getView(i, null, list))) {
				texts.add(text.trim().replaceAll("\\s+", " "));
			}
			rows.add(android.text.TextUtils.join(" | ", texts));
		}
		return rows;
	}

	/** Which meal rows (Breakfast, Lunch, Dinner) of the edit screen are ticked. */
	private static List<Boolean> ticks(EditMenuActivity edit) {
		List<Boolean> ticks = new ArrayList<Boolean>();
		for (int i = 0; i < 3; i++) {
			// A row counts as ticked when its image's tag holds the selected-checkbox drawable id.
			ticks.add(Integer.valueOf(R.drawable.checkbox_selected)
					.equals(row(edit, R.id.listCtegory, i).findViewById(R.id.imageView1).getTag()));
		}
		return ticks;
	}

	private static String latestToast() {
		// Text of the last toast shown, as Robolectric records it.
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}
}
