/*
 * Exercises the owner and seeker account screens: registration form checks, login field checks and
 * the forgot-password reset. Screens are reached as a user would, from a fresh home screen through
 * clicks, with next returning the activity a click started. The server field records profiles and
 * hands out reset codes that the tests type back in. Several tests first create an account and
 * then clear the preferences, so the app sees no login while the server still knows the account.
 */
package com.valnetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.owner.activity.AddMenuActivity;
import com.valnetia.owner.activity.OwnerLoginActivity;
import com.valnetia.owner.activity.OwnerRegistrationActivity;
import com.valnetia.owner.activity.OwnerVerificationActivity;
import com.valnetia.seeker.activity.SeekerInboxMessageActivity;
import com.valnetia.seeker.activity.SeekerLoginActivity;
import com.valnetia.seeker.activity.SeekerMapActivity;
import com.valnetia.seeker.activity.SeekerRegistrationActivity;
import com.valnetia.seeker.activity.SeekerVerificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account forms of both users: registration and login field checks (J03, J27, J05, J29), forgot password (J06). */
public class AccountFormsTest extends AppTest {

	@Test
	public void J06_ownerForgotPassword() {
		ownerLoggedIn("ann@x.com", "secret1", "Taco Town");
		// Clearing the preferences drops the local login; the server account with secret1 stays,
		// and the reset below replaces that password.
		prefs().edit().clear().commit();
		resetThenLogIn(ownerLogin(), "ann@x.com", "secret1", AddMenuActivity.class);
	}

	@Test
	public void J06_seekerForgotPassword() {
		seekerLoggedIn("bo@x.com", "secret2");
		prefs().edit().clear().commit();
		// back on the login, which still goes where its caller (the Messages tab) asked
		resetThenLogIn(seekerLogin(), "bo@x.com", "secret2", SeekerInboxMessageActivity.class);
	}

	@Test
	public void J03_J27_eachFieldHasItsMessage() {
		// Both emails are registered first so that each form's last check, the duplicate email,
		// has an existing account to hit.
		registerOwner("ann@x.com", "secret1", "Taco Town");
		registerSeeker("bo@x.com", "secret2");
		// The same walk runs on both forms; the owner form has two extra checks, truck name first
		// and business type after the password.
		for (Activity login : new Activity[] { ownerLogin(), seekerLogin() }) {
			boolean owner = login instanceof OwnerLoginActivity;
			click(login, R.id.button2);
			Class<? extends Activity> type = owner ? OwnerRegistrationActivity.class : SeekerRegistrationActivity.class;
			Activity form = next(login, type);
			if (owner) {
				// Each submit expects only the first failing check, so fields are filled in
				// exactly this order: all empty-field checks come before the email format and
				// contact length checks.
				submit(form, "Please enter your food truck name.");
				type(form, R.id.editTextFTName, "Taco Town");
			}
			submit(form, "Please enter your full name.");
			type(form, R.id.editTextFullName, "Cy Doe");
			submit(form, "Please enter your contact number.");
			type(form, R.id.editTextContact, "555123");
			submit(form, "Please enter your email address.");
			// A malformed email passes the emptiness check here and only fails later, after the
			// password and business type checks.
			type(form, R.id.editTextEmail, "cy");
			submit(form, "Please enter your password.");
			type(form, R.id.editTextPass, "secret3");
			if (owner) {
				submit(form, "Please select atleast one business type.");
				pick(form, R.id.bType, 1);
			}
			submit(form, "Please enter a valid email address.");
			type(form, R.id.editTextEmail, owner ? "ann@x.com" : "bo@x.com");
			// Six digits fail the length check; the ten digits typed next pass it.
			submit(form, "Contact number should be of 10 digit.");
			type(form, R.id.editTextContact, "5551234567");
			submit(form, "Please accept terms and conditions to register");
			((CheckBox) form.findViewById(R.id.radioButton)).setChecked(true);
			// The wording differs between the two forms, so the expected text follows the form
			// type.
			submit(form, owner ? "You are already registered, please login again." : "You are already registered, please login.");
			type(form, R.id.editTextEmail, owner ? "cy@x.com" : "dee@x.com");
			// Picking the second country row shows India on the form, and after submit the server
			// stores IN and 91 for both new accounts, as checked below.
			pick(form, R.id.countryNameLayout, 1);
			assertEquals("India", ((TextView) form.findViewById(R.id.textCountryNameTobeDisplayed)).getText());
			click(form, R.id.done);
			type = owner ? OwnerVerificationActivity.class : SeekerVerificationActivity.class;
			next(form, type);
		}
		for (String email : new String[] { "cy@x.com", "dee@x.com" }) {
			assertEquals("IN", server.profile(email).get("country_short_code"));
			assertEquals("91", server.profile(email).get("country_calling_code"));
		}
	}

	/** J05 and J29: both logins check their fields before asking the server. */
	@Test
	public void J05_J29_loginFieldMessages() {
		// No account exists in this test, so a well-formed email and password only gets the
		// server's incorrect-credentials answer, which shows the earlier messages came from checks
		// made before any request.
		for (Activity login : new Activity[] { ownerLogin(), seekerLogin() }) {
			logIn(login, "", "secret1");
			waitForText("Please enter your email address.");
			logIn(login, "ann", "secret1");
			waitForText("Please enter a valid email address.");
			logIn(login, "ann@x.com", "");
			waitForText("Please enter your password.");
			logIn(login, "ann@x.com", "secret1");
			waitForText("The email address or password is incorrect.");
		}
	}

	@Test
	public void J06_unknownEmailWrongCodeAndUserType() {
		registerOwner("ann@x.com", "secret1", "Taco Town");
		// an owner's email is no seeker account
		ForgotPasswordActivity forgot = forgot(seekerLogin(), "ann@x.com");
		waitForText("This email address is not registered.");
		// The send button keeps checking the email on the same screen: empty and malformed each
		// get their own message.
		type(forgot, R.id.editTextmail, "");
		click(forgot, R.id.buttonSendCode);
		waitForText("Please enter your email address.");
		type(forgot, R.id.editTextmail, "ann");
		click(forgot, R.id.buttonSendCode);
		waitForText("Please enter a valid email address.");

		// From the owner login the same email is known, so a code is sent.
		forgot = forgot(ownerLogin(), "ann@x.com");
		waitForText("A reset code has been sent to your email address.");
		// A wrong code is refused even with a valid new password typed.
		type(forgot, R.id.editTextCode, "wrong");
		type(forgot, R.id.editTextpassword, "newpass1");
		click(forgot, R.id.buttonReset);
		waitForText("The reset code is incorrect.");
		// With the server's real code, the empty password is still caught.
		type(forgot, R.id.editTextCode, server.resetCode("ann@x.com"));
		type(forgot, R.id.editTextpassword, "");
		click(forgot, R.id.buttonReset);
		waitForText("Please enter your password.");
	}

	private OwnerLoginActivity ownerLogin() {
		// A fresh home screen on each call, so the login starts with empty fields.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, R.id.buttonOwner);
		return next(home, OwnerLoginActivity.class);
	}

	/** Home → seeker → the map's Messages tab: the login. */
	private SeekerLoginActivity seekerLogin() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, R.id.buttonSeeker);
		SeekerMapActivity map = next(home, SeekerMapActivity.class);
		click(map, R.id.message);
		return next(map, SeekerLoginActivity.class);
	}

	/** The login's "Forgot password", the email typed and sent. */
	private ForgotPasswordActivity forgot(Activity login, String email) {
		click(login, R.id.textViewLogin);
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
		type(forgot, R.id.editTextmail, email);
		click(forgot, R.id.buttonSendCode);
		return forgot;
	}

	/** Forgot password from that login through to a new password; then only the new one logs in. */
	private void resetThenLogIn(Activity login, String email, String oldPassword, Class<? extends Activity> landing) {
		ForgotPasswordActivity forgot = forgot(login, email);
		waitForText("A reset code has been sent to your email address.");
		type(forgot, R.id.editTextCode, server.resetCode(email));
		type(forgot, R.id.editTextpassword, "newpass");
		click(forgot, R.id.buttonReset);
		waitForText("Your password has been reset successfully.");
		// A successful reset must close the forgot-password screen, leaving the original login
		// activity to be used again.
		assertTrue(forgot.isFinishing());
		// The old password must now fail and the new one succeed, landing on the screen that login
		// was headed for.
		logIn(login, email, oldPassword);
		waitForText("The email address or password is incorrect.");
		logIn(login, email, "newpass");
		next(login, landing);
	}

	private void submit(Activity form, String message) {
		// Taps Done and waits until the given message appears.
		click(form, R.id.done);
		waitForText(message);
	}

	private static void logIn(Activity login, String email, String password) {
		// Typing an empty string leaves a field empty, which the missing-field checks rely on.
		type(login, R.id.editTextmail, email);
		type(login, R.id.editTextpassword, password);
		click(login, R.id.buttonlogin);
	}
}
