/*
 * Drives the seeker's account screens end to end under Robolectric against the `server` that
 * AppTest provides: registration, verification, login, forgotten password, the profile editor and
 * an expired token. Private helpers chain the screens. `login` walks from the home screen through
 * the map tab, and `orderLogin` opens the login as the truck menu's Order does. `form` opens
 * registration from a login, `register` fills and submits it, and `verify` types the code the
 * server issued. Each test then checks the next started activity and its extras, shared
 * preferences, the local favourites table, or the server's stored profile. Clearing preferences
 * partway through a test stands for a second device with nothing stored.
 */
package com.valnetia.seeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.activity.ForgotPasswordActivity;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.models.SelectedItems;
import com.valnetia.seeker.models.FavTrucks;
import com.valnetia.utils.ConstantUtills;
import com.valnetia.utils.HttpClientUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeekerAccountTest extends AppTest {

	/**
	 * Seeker account used by most tests; every registration in this class also gets fill's name,
	 * phone, password and address, which J27_register and J36_myProfile read back.
	 */
	private static final String EMAIL = "bo@x.com";

	@Test
	public void J27_register() {
		// The first registration creates the account, so the same form submitted again below is a
		// duplicate.
		registerSeeker(EMAIL, "secret2");
		Map<String, String> profile = server.profile(EMAIL);
		assertEquals("Bo Kim", profile.get("name"));
		assertEquals("United States", profile.get("country_name"));

		SeekerLoginActivity login = login(R.id.menu);
		SeekerRegistrationActivity form = form(login);
		// Same email as above, so the server answers with the already-registered message instead
		// of a verification screen.
		fill(form, EMAIL);
		((CheckBox) form.findViewById(R.id.radioButton)).setChecked(true);
		// The checkbox above is ticked before every submit in this class, as register also does.
		click(form, R.id.done);
		waitForText("You are already registered, please login.");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// "No" is the extra the map's Menu tab forwards (see
		// J29_registerAndForgotPasswordFromEveryCaller), so the login reopens with what its caller
		// gave.
		assertEquals("No", next(form, SeekerLoginActivity.class).getIntent().getStringExtra("MessageInbox"));
	}

	/** Opened offline, Retry once online loads the countries; a 201 that is not JSON is a failure. */
	@Test
	public void J27_registerAfterRetryAndABadReply() {
		SeekerLoginActivity login = login(R.id.menu);
		// Going offline before the form opens keeps the country list from loading, so the pick
		// below only works after retryOnline.
		online(false);
		SeekerRegistrationActivity form = form(login);
		retryOnline();
		// Index 1 of the list loaded after the retry is the country checked on the next line.
		pick(form, R.id.countryNameLayout, 1);
		assertEquals("India", text(form, R.id.textCountryNameTobeDisplayed));
		// The register call succeeds by status but returns a body that cannot be parsed, so the
		// screen must show the generic error rather than move on.
		server.fault("register-seeker", 201, "not json");
		fill(form, EMAIL);
		((CheckBox) form.findViewById(R.id.radioButton)).setChecked(true);
		click(form, R.id.done);
		waitForText("Oops! Something went wrong. Please try again.");
	}

	@Test
	public void J28_verify() {
		// a wrong code and resend: the owner's J04, the same Verification task with the seeker's key
		SeekerVerificationActivity verify = registerSeeker(EMAIL, "secret2");
		verify(verify, EMAIL);
		SeekerInboxMessageActivity inbox = next(verify, SeekerInboxMessageActivity.class);
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.welcomeNote).getVisibility());
		// 1 after verification; J38_tokenExpired checks it returns to 0 after the forced logout,
		// and a new account has a message count of "0".
		assertEquals(1, prefs().getInt("FLAG_KEY_For_SEEKER", 0));
		assertEquals("0", prefs().getString("MsgCount", null));
	}

	@Test
	public void J28_verifyGoesWhereTheSeekerWasGoing() {
		// Entered from the Menu tab, verification continues to the favourites list.
		SeekerVerificationActivity verify = register(login(R.id.menu), EMAIL);
		verify(verify, EMAIL);
		next(verify, AddToFavouriteActivity.class);

		// Cleared so the second registration starts with no stored key or flag.
		prefs().edit().clear().commit();
		// The order login carries the picked Taco, and after verification the confirm screen must
		// still list it.
		verify = register(orderLogin(), "cy@x.com");
		verify(verify, "cy@x.com");
		OrderConfirmActivity confirm = next(verify, OrderConfirmActivity.class);
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("Taco"));
	}

	@Test
	public void J29_logIn() {
		// The owner's registration supplies a truck id for the seeker to favourite.
		ownerLoggedIn("ann@x.com", "secret1", "Taco Town");
		prefs().edit().clear().commit();
		seekerLoggedIn(EMAIL, "secret2");
		int truck = server.userId("ann@x.com");
		List<NameValuePair> favourite = Collections.<NameValuePair>singletonList(
				new BasicNameValuePair("truck_id", String.valueOf(truck)));
		// Adds the favourite straight through the API with the seeker's stored key, so the later
		// login is what must pull it into the local table.
		HttpClientUtil.post(ConstantUtills.FOODTUCK_ROOT_PATH + "add_to_favorite", favourite,
				prefs().getString("API_KEY_FINAL", null), null);
		// another device: nothing stored
		prefs().edit().clear().commit();
		SeekerLoginActivity login = login(R.id.menu);
		// On this fresh device the login must restore the flag, the message count and the
		// favourites fetched from the server.
		logIn(login, EMAIL, "secret2");
		next(login, AddToFavouriteActivity.class);
		assertEquals(1, prefs().getInt("FLAG_KEY_For_SEEKER", 0));
		assertEquals("0", prefs().getString("MsgCount", null));
		ArrayList<FavTrucks> trucks = MyTruckDao.getInstance(context()).getTruck();
		assertEquals(1, trucks.size());
		// The stored favourite's truck id is the owner's user id, the value posted above.
		assertEquals(truck, trucks.get(0).getTruck_id());
	}

	@Test
	public void J29_wrongPasswordAndUnverifiedSeeker() {
		registerSeeker(EMAIL, "secret2");
		SeekerLoginActivity login = orderLogin();
		logIn(login, EMAIL, "wrong");
		// The wrong password gets the credential message and leaves the same login screen open for
		// the next attempt.
		waitForText("The email address or password is incorrect.");
		logIn(login, EMAIL, "secret2");
		SeekerVerificationActivity verify = next(login, SeekerVerificationActivity.class);
		// "Yes" marks a verification reached from login rather than from registration; after the
		// code it still goes on to the order the login was opened for.
		assertEquals("Yes", verify.getIntent().getStringExtra("Login"));
		verify(verify, EMAIL);
		next(verify, OrderConfirmActivity.class);
	}

	@Test
	public void J29_registerAndForgotPasswordFromEveryCaller() {
		// the Messages screen without a key: its Messages tab opens the login
		prefs().edit().putString("MsgCount", "0").commit();
		SeekerInboxMessageActivity inbox = Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup().get();
		click(inbox, R.id.message);
		SeekerLoginActivity[] logins = { next(inbox, SeekerLoginActivity.class), login(R.id.message), login(R.id.menu),
				orderLogin() };
		// Paired by index with logins: the inbox and the Messages tab forward "messageInbox", the
		// Menu tab "No", and the order login "NoInbox" even though it was opened with
		// "ConfirmForLogin".
		String[] forwarded = { "messageInbox", "messageInbox", "No", "NoInbox" };
		for (int i = 0; i < logins.length; i++) {
			assertEquals(forwarded[i], form(logins[i]).getIntent().getStringExtra("MessageInbox"));
			click(logins[i], R.id.textViewLogin);
			// The default passed is true, so the assertion holds only when the extra is present
			// and false.
			assertFalse(next(logins[i], ForgotPasswordActivity.class).getIntent().getBooleanExtra("IsOwner", true));
		}
	}

	/** Favourites that are not JSON still let the seeker in; any failed step says so and closes "Please wait...". */
	@Test
	public void J29_logInWhenAStepFails() {
		seekerLoggedIn(EMAIL, "secret2");
		// Only the favourites fetch is broken; the login must still reach the order confirmation.
		server.fault("get_favorite_trucks", 200, "not json");
		SeekerLoginActivity login = orderLogin();
		logIn(login, EMAIL, "secret2");
		next(login, OrderConfirmActivity.class);
		login = orderLogin();
		// Each pair breaks one login step with a status and an unreadable body; status 0 is the
		// code these tests use for a call that gets no answer.
		String[][] faults = { { "get_unread_msg_count", "500" }, { "get_unread_msg_count", "0" },
				{ "get_unread_msg_count", "200" }, { "login", "0" }, { "login", "404" }, { "login", "200" } };
		for (String[] fault : faults) {
			server.fault(fault[0], Integer.parseInt(fault[1]), "not json");
			logIn(login, EMAIL, "secret2");
			waitForText("Oops! Something went wrong. Please try again.");
			// After each failure, no "Please wait..." dialog owned by this login may still be
			// showing.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertFalse(dialog instanceof ProgressDialog && dialog.getOwnerActivity() == login && dialog.isShowing());
			}
			// Dismissed so the next pass's waitForText has to find a new error dialog.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void J29_registerAndForgotPasswordWithNoCaller() {
		SeekerLoginActivity login = Robolectric.buildActivity(SeekerLoginActivity.class).setup().get();
		// With no extras at all, registration still receives "messageInbox".
		assertEquals("messageInbox", form(login).getIntent().getStringExtra("MessageInbox"));
		click(login, R.id.textViewLogin);
		next(login, ForgotPasswordActivity.class);
	}

	@Test
	public void J36_myProfile() {
		SeekerInboxMessageActivity inbox = seekerLoggedIn(EMAIL, "secret2");
		click(inbox, R.id.setting);
		SeekerSettingsActivity settings = next(inbox, SeekerSettingsActivity.class);
		ListView menu = (ListView) settings.findViewById(R.id.listViewhelp);
		// Rows are laid out first so the click at position 2, the profile entry, has a child view
		// to hit.
		shadowOf(menu).populateItems();
		shadowOf(menu).performItemClick(2);
		SeekerDetailsActivity details = next(settings, SeekerDetailsActivity.class);
		// The profile loads asynchronously, so the test waits for the name field before reading
		// the other fields.
		waitFor("profile", () -> "Bo Kim".equals(text(details, R.id.editTextFullName)));
		assertEquals("5559876543", text(details, R.id.editTextContact));
		assertEquals(EMAIL, text(details, R.id.editTextEmail));
		assertEquals("2 Side St", text(details, R.id.editTextAddress));
		assertEquals("United States", text(details, R.id.textCountryNameTobeDisplayed));
		type(details, R.id.editTextFullName, "Bo Kimura");
		type(details, R.id.editTextAddress, "3 New St");
		click(details, R.id.done);
		waitForText("Your profile have been updated successfully.");
		// The server's record holds the edited values, showing the update was posted rather than
		// only shown.
		assertEquals("Bo Kimura", server.profile(EMAIL).get("name"));
		assertEquals("3 New St", server.profile(EMAIL).get("address"));
	}

	@Test
	public void J38_tokenExpired() {
		SeekerInboxMessageActivity inbox = seekerLoggedIn(EMAIL, "secret2");
		// A local favourite is stored so the test can prove the forced logout empties the table.
		FavTrucks truck = new FavTrucks();
		truck.setTruck_id(7);
		truck.setTruck_name("Taco Town");
		truck.setMeal_category("");
		MyTruckDao.getInstance(context()).insertOrReplaceMyTruck(new ArrayList<FavTrucks>(Collections.singletonList(truck)));
		// A key the server does not recognise makes the next call return the token-expired reply.
		prefs().edit().putString("API_KEY_FINAL", "unknown").commit();
		click(inbox, R.id.message);
		// The Messages tab reopens the inbox, and that new screen shows the expiry dialog.
		SeekerInboxMessageActivity again = next(inbox, SeekerInboxMessageActivity.class);
		waitForText("Oops! Token has Expired, please login again.");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(again, HomeScreenActivity.class);
		// Default 1 here, so the assertion proves the flag was written as 0 rather than just
		// missing.
		assertEquals(0, prefs().getInt("FLAG_KEY_For_SEEKER", 1));
		assertEquals(0, MyTruckDao.getInstance(context()).getTruck().size());
	}

	/** Home → seeker → the map's Messages or Favourites tab: the login. */
	private SeekerLoginActivity login(int tab) {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, R.id.buttonSeeker);
		SeekerMapActivity map = next(home, SeekerMapActivity.class);
		click(map, tab);
		return next(map, SeekerLoginActivity.class);
	}

	/** The login a truck menu's Order opens when logged out, with the items picked. */
	private SeekerLoginActivity orderLogin() {
		// the menu is reached from Home → seeker → map
		Robolectric.buildActivity(HomeScreenActivity.class).setup();
		HashMap<String, SelectedItems> items = new HashMap<String, SelectedItems>();
		items.put("Taco", new SelectedItems("Taco", "4.5", "2"));
		// The extras mirror what the truck menu's Order sends: the caller tag and the picked items
		// keyed by item name.
		Intent intent = new Intent(context(), SeekerLoginActivity.class).putExtra("MessageInbox", "ConfirmForLogin")
				.putExtra("SELECTEDITEMS", items);
		return Robolectric.buildActivity(SeekerLoginActivity.class, intent).setup().get();
	}

	private SeekerRegistrationActivity form(SeekerLoginActivity login) {
		// The login's registration button leads to the form.
		click(login, R.id.button2);
		return next(login, SeekerRegistrationActivity.class);
	}

	private SeekerVerificationActivity register(SeekerLoginActivity login, String email) {
		SeekerRegistrationActivity form = form(login);
		fill(form, email);
		((CheckBox) form.findViewById(R.id.radioButton)).setChecked(true);
		click(form, R.id.done);
		// A successful submit moves on to verification, the screen the tests then feed the code
		// to.
		return next(form, SeekerVerificationActivity.class);
	}

	private void verify(SeekerVerificationActivity verify, String email) {
		// The code comes from the server's record for that email, so the step passes only for a
		// registered address.
		type(verify, R.id.editTextCode, server.verificationCode(email));
		click(verify, R.id.buttonVerify);
	}

	/**
	 * Fixed values for every registration; only the email differs.
	 */
	private static void fill(SeekerRegistrationActivity form, String email) {
		type(form, R.id.editTextFullName, "Bo Kim");
		type(form, R.id.editTextContact, "5559876543");
		type(form, R.id.editTextEmail, email);
		type(form, R.id.editTextPass, "secret2");
		type(form, R.id.editTextAddress, "2 Side St");
	}

	private static void logIn(Activity login, String email, String password) {
		type(login, R.id.editTextmail, email);
		type(login, R.id.editTextpassword, password);
		click(login, R.id.buttonlogin);
	}

	private static String text(Activity activity, int id) {
		// Reads any TextView, including EditTexts, as plain text.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
