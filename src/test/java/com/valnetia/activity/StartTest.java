/*
 * Checks where the splash sends the user after its three-second delay for each stored login state,
 * starting it once from the launcher and once without. Also checks that the home screen's two
 * buttons open the owner login and the seeker map. Login state comes either from a real owner
 * login or from values written straight to the preferences.
 */
package com.valnetia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.owner.activity.InboxMessageActivity;
import com.valnetia.owner.activity.OwnerLoginActivity;
import com.valnetia.seeker.activity.SeekerInboxMessageActivity;
import com.valnetia.seeker.activity.SeekerMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void J01_splashRoutes() {
		// With no stored login, both entry routes go home.
		assertEquals(HomeScreenActivity.class.getName(), splash(true));
		assertEquals(HomeScreenActivity.class.getName(), splash(false));
		ownerLoggedIn("ann@x.com", "secret1", "Taco Town");
		assertEquals(InboxMessageActivity.class.getName(), splash(true));
		assertEquals(InboxMessageActivity.class.getName(), splash(false));
		// A seeker flag with user id 1: the launcher start opens the map, while any other start
		// opens the seeker inbox.
		prefs().edit().clear().putInt("FLAG_KEY_For_SEEKER", 1).putString("USER_ID_KEY", "1").commit();
		assertEquals(SeekerMapActivity.class.getName(), splash(true));
		assertEquals(SeekerInboxMessageActivity.class.getName(), splash(false));
		// a seeker flag with an owner's id is no login at all
		prefs().edit().putString("USER_ID_KEY", "12").commit();
		assertEquals(HomeScreenActivity.class.getName(), splash(true));
	}

	@Test
	public void J02_homeChoices() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// Creating the home screen stores it in the static homeScreen field.
		assertEquals(home, HomeScreenActivity.homeScreen);
		click(home, R.id.buttonOwner);
		next(home, OwnerLoginActivity.class);
		click(home, R.id.buttonSeeker);
		next(home, SeekerMapActivity.class);
	}

	/** Starts the splash (from the launcher or not) and returns the screen it opens after 3 s. */
	private String splash(boolean launcher) {
		Intent intent = new Intent(context(), SplashForFoodTruck.class);
		if (launcher) {
			intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		}
		long start = SystemClock.uptimeMillis();
		SplashForFoodTruck splash = Robolectric.buildActivity(SplashForFoodTruck.class, intent).setup().get();
		// Idles until 2999 ms after the time taken before setup, so the time setup used counts
		// toward the delay; e.g. if setup took 40 ms, 2959 ms more are idled. Nothing may have
		// started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// One more millisecond reaches 3000 ms, and the splash must then be finishing and have
		// started its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}
}
