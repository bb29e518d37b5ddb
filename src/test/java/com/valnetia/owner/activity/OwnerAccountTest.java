/*
 * Drives the owner's account through the app: registration and the terms page, email verification,
 * login and its failure paths, an offline start of the registration form, and an expired API key.
 * The server field is checked for what the app sent (profile, location) and supplies the codes.
 * Its fault method is given an endpoint name, status and body for the failure cases. Preference
 * asserts pass a default opposite to the expected value, so they only pass if the app wrote the
 * key.
 */
package com.valnetia.owner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.activity.HomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class OwnerAccountTest extends AppTest {

	private static final String EMAIL = "ann@x.com";

	@Test
	public void J03_register() {
		registerOwner(EMAIL, "secret1", "Taco Town");
		Map<String, String> profile = server.profile(EMAIL);
		assertEquals("Taco Town", profile.get("truck_name"));
		// The business type is stored as id 1 for the registration made by registerOwner.
		assertEquals("1", profile.get("business_type_id"));
		// no country picked: the default stays
		assertEquals("United States", profile.get("country_name"));

		// Then, from a fresh login, the registration form's terms link opens the web page screen
		// with its title and the terms URL.
		OwnerLoginActivity login = login();
		click(login, R.id.button2);
		OwnerRegistrationActivity form = next(login, OwnerRegistrationActivity.class);
		click(form, R.id.tc);
		WebView1Activity page = next(form, WebView1Activity.class);
		assertEquals("Terms of Service", ((TextView) page.findViewById(R.id.textViewACtionBArTitle)).getText());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl()
				.endsWith("/pages/terms_and_conditions.htm"));
	}

	@Test
	public void J04_verify() {
		OwnerVerificationActivity verify = registerOwner(EMAIL, "secret1", "Taco Town");
		type(verify, R.id.editTextCode, "wrong");
		click(verify, R.id.buttonVerify);
		waitForText("Please enter a valid verification code.");
		click(verify, R.id.textResend);
		waitForText("A new verification code has been sent.");
		// The code is read from the server after the resend, so it is the current one.
		type(verify, R.id.editTextCode, server.verificationCode(EMAIL));
		click(verify, R.id.buttonVerify);
		next(verify, AddMenuActivity.class);
		// Verification stores FLAG_KEY 1 and an unread count of "0"; with a default of 0, the flag
		// must have been written.
		assertEquals(1, prefs().getInt("FLAG_KEY", 0));
		assertEquals("0", prefs().getString("UNREAD_MESSAGE_COUNT", null));
	}

	@Test
	public void J05_logIn() {
		ownerLoggedIn(EMAIL, "secret1", "Taco Town");
		// Clearing the preferences drops the login made by ownerLoggedIn, so this login starts
		// from nothing.
		prefs().edit().clear().commit();
		setLocation(41.5, -73.25);
		OwnerLoginActivity login = login();
		logIn(login, EMAIL, "secret1");
		next(login, AddMenuActivity.class);
		assertEquals(1, prefs().getInt("FLAG_KEY", 0));
		assertEquals("0", prefs().getString("UNREAD_MESSAGE_COUNT", null));
		// Logging in sends the location set just above to the server; both coordinates are
		// compared exactly.
		waitFor("location sent", () -> server.location(EMAIL)[0] == 41.5 && server.location(EMAIL)[1] == -73.25);
	}

	@Test
	public void J05_wrongPasswordAndUnverifiedOwner() {
		registerOwner(EMAIL, "secret1", "Taco Town");
		OwnerLoginActivity login = login();
		logIn(login, EMAIL, "secret2");
		waitForText("The email address or password is incorrect.");
		logIn(login, EMAIL, "secret1");
		// A correct password on an unverified account opens verification with the login extra yes.
		// FLAG_KEY reads 0 against a default of 1, so 0 was stored.
		assertEquals("yes", next(login, OwnerVerificationActivity.class).getIntent().getStringExtra("login"));
		assertEquals(0, prefs().getInt("FLAG_KEY", 1));
	}

	/** A login unanswered (after a wrong password) or answered 200 with no JSON says so and clears the progress. */
	@Test
	public void J05_loginUnansweredOrGarbled() {
		registerOwner(EMAIL, "secret1", "Taco Town");
		OwnerLoginActivity login = login();
		logIn(login, EMAIL, "secret2");
		waitForText("The email address or password is incorrect.");
		for (int status : new int[] { 0, 200 }) {
			// Dismisses the message dialog still showing from the previous attempt before the next
			// login.
			ShadowDialog.getLatestDialog().dismiss();
			// The fault is set before each attempt so that this login's request meets it.
			server.fault("login", status, "not json");
			logIn(login, EMAIL, "secret1");
			waitForText("Oops! Something went wrong. Please try again.");
		}
	}

	/** Opened offline, Retry once online loads both pickers; a 201 with no JSON is a failure, not a crash. */
	@Test
	public void J03_offlineRetryThenGarbledAnswer() {
		online(false);
		OwnerRegistrationActivity form = Robolectric.buildActivity(OwnerRegistrationActivity.class).setup().get();
		waitForText("There is either low or no internet connectivity.");
		retryOnline();
		// These picks rely on the lists that Retry loaded.
		pick(form, R.id.countryNameLayout, 1);
		pick(form, R.id.bType, 0);
		type(form, R.id.editTextFTName, "Taco Town");
		type(form, R.id.editTextFullName, "Ann Lee");
		type(form, R.id.editTextContact, "5551234567");
		type(form, R.id.editTextEmail, EMAIL);
		type(form, R.id.editTextPass, "secret1");
		((CheckBox) form.findViewById(R.id.radioButton)).setChecked(true);
		server.fault("register-owner", 201, "not json");
		click(form, R.id.done);
		waitForText("Oops! Something went wrong. Please try again.");
	}

	@Test
	public void J22_tokenExpired() {
		AddMenuActivity menu = ownerLoggedIn(EMAIL, "secret1", "Taco Town");
		// An API key the server does not know makes the settings screen's request come back as an
		// expired token.
		prefs().edit().putString("API_KEY_FOR_OWNER", "unknown").commit();
		click(menu, R.id.setting);
		SettingsActivity settings = next(menu, SettingsActivity.class);
		waitForText("Oops! Token has Expired, please login again.");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK on that alert goes home and stores FLAG_KEY 0 (default 1, so the value was written).
		next(settings, HomeScreenActivity.class);
		assertEquals(0, prefs().getInt("FLAG_KEY", 1));
	}

	/** Home → owner: the login screen. */
	private OwnerLoginActivity login() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, R.id.buttonOwner);
		return next(home, OwnerLoginActivity.class);
	}

	private static void logIn(OwnerLoginActivity login, String email, String password) {
		type(login, R.id.editTextmail, email);
		type(login, R.id.editTextpassword, password);
		click(login, R.id.buttonlogin);
	}
}
