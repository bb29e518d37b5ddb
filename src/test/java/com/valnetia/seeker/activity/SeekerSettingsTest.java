/*
 * Robolectric tests of the seeker's settings screen: the distance slider and its saved preference,
 * the map of nearby trucks, the information and help lists, and logout. J35 first places an
 * owner's truck near the seeker and makes it a favorite, because the map check and the logout
 * check depend on both. It then walks each list, using tap to read the Intent that a row starts.
 * The two smaller tests fix how the slider saves its value: position zero saves one mile, and a
 * touch without a move keeps the stored distance.
 */
package com.valnetia.seeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.owner.activity.WEbViewForHelp;
import com.valnetia.owner.activity.WebView1Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

public class SeekerSettingsTest extends AppTest {

	@Test
	public void J35_settings() {
		// The truck sits 0.2872 degrees of latitude south of the seeker on the same longitude,
		// which is about 19.8 miles at 69 miles a degree. That is inside the 25-mile setting, so
		// the map shows exactly one marker.
		setLocation(40.7128, -74.006);
		ownerLoggedIn("ann@x.com", "secret1", "Taco Town");
		setLocation(41.0, -74.006);
		SeekerInboxMessageActivity inbox = seekerLoggedIn("bo@x.com", "secret2");
		// The owner's id is put under ID_KEY before the truck menu screen is built.
		prefs().edit().putInt("ID_KEY", server.userId("ann@x.com")).commit();
		MenuItemsSeekerActivity truck = Robolectric.buildActivity(MenuItemsSeekerActivity.class).setup().get();
		click(truck, R.id.buttonAddTofav);
		waitForText("Truck has been added to your favorite list.");
		assertEquals(1, MyTruckDao.getInstance(context()).getTruck().size());

		click(inbox, R.id.setting);
		SeekerSettingsActivity settings = next(inbox, SeekerSettingsActivity.class);
		SeekBar distance = (SeekBar) settings.findViewById(R.id.seekBar1);
		// The start and stop touch calls wrap the change to the slider as a real drag would. The
		// saved distance and its label are checked only after the stop.
		shadowOf(distance).getOnSeekBarChangeListener().onStartTrackingTouch(distance);
		distance.setProgress(25);
		shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
		assertEquals("25 miles(s)", ((TextView) settings.findViewById(R.id.textView4)).getText().toString());
		assertEquals(25, prefs().getInt("DISTANCE_FOR_TRUCK", 0));
		click(settings, R.id.nearby);
		final SeekerMapActivity map = next(settings, SeekerMapActivity.class);
		// Three seconds of main-looper time are run on the map screen before its markers are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor("the truck 20 miles away", new Callable<Boolean>() {
			public Boolean call() {
				return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers().size() == 1;
			}
		});

		// A newly built settings screen reads the slider's position back from the saved
		// preference.
		settings = Robolectric.buildActivity(SeekerSettingsActivity.class).setup().get();
		assertEquals(25, ((SeekBar) settings.findViewById(R.id.seekBar1)).getProgress());
		// The first three rows of the information list open the web screen on these pages in this
		// order. The Intent each row starts is used to build that screen.
		String[] pages = { "about_us.htm", "terms_and_conditions.htm", "privacy_policy.htm" };
		for (int i = 0; i < 3; i++) {
			Intent page = tap(settings, R.id.listView1, i);
			WebView1Activity web = Robolectric.buildActivity(WebView1Activity.class, page).setup().get();
			assertTrue(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/" + pages[i]));
		}
		// Rows of the help list in order: the help page, the share screen, the seeker details
		// screen, and logout.
		WEbViewForHelp help = Robolectric.buildActivity(WEbViewForHelp.class, tap(settings, R.id.listViewhelp, 0)).setup().get();
		assertTrue(shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl().endsWith("/help_and_faqs.htm"));
		assertEquals(ShareVia.class.getName(), tap(settings, R.id.listViewhelp, 1).getComponent().getClassName());
		assertEquals(SeekerDetailsActivity.class.getName(), tap(settings, R.id.listViewhelp, 2).getComponent().getClassName());

		tap(settings, R.id.listViewhelp, 3);
		assertTrue(dialogTexts().contains("Are you sure want to logout?"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(settings, HomeScreenActivity.class);
		assertTrue(MyTruckDao.getInstance(context()).getTruck().isEmpty());
		assertEquals(0, prefs().getInt("FLAG_KEY_For_SEEKER", -1));
		List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
		assertEquals(0, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));

		// After logout, the third help row reads Exit and leads to the home screen instead of the
		// details screen.
		settings = Robolectric.buildActivity(SeekerSettingsActivity.class).setup().get();
		ListView help2 = (ListView) settings.findViewById(R.id.listViewhelp);
		shadowOf(help2).populateItems();
		assertTrue(texts(help2.getChildAt(2)).contains("Exit"));
		assertEquals(HomeScreenActivity.class.getName(), tap(settings, R.id.listViewhelp, 2).getComponent().getClassName());
	}

	/** The slider's least distance is one mile. */
	@Test
	public void distanceAtLeastOneMile() {
		SeekerSettingsActivity settings = Robolectric.buildActivity(SeekerSettingsActivity.class).setup().get();
		SeekBar distance = (SeekBar) settings.findViewById(R.id.seekBar1);
		shadowOf(distance).getOnSeekBarChangeListener().onStartTrackingTouch(distance);
		distance.setProgress(0);
		shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
		assertEquals(1, prefs().getInt("DISTANCE_FOR_TRUCK", 0));
		assertEquals("1 miles(s)", ((TextView) settings.findViewById(R.id.textView4)).getText().toString());
	}

	/** A touch that does not move the thumb keeps the distance it shows. */
	@Test
	public void distanceKeptByATouchWithoutMove() {
		prefs().edit().putInt("DISTANCE_FOR_TRUCK", 25).commit();
		SeekerSettingsActivity settings = Robolectric.buildActivity(SeekerSettingsActivity.class).setup().get();
		SeekBar distance = (SeekBar) settings.findViewById(R.id.seekBar1);
		shadowOf(distance).getOnSeekBarChangeListener().onStartTrackingTouch(distance);
		shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
		assertEquals(25, prefs().getInt("DISTANCE_FOR_TRUCK", 0));
		assertEquals("25 miles(s)", ((TextView) settings.findViewById(R.id.textView4)).getText().toString());
	}

	/** Taps a row of a settings list; returns what it started, or null. */
	private static Intent tap(Activity settings, int list, int position) {
		ListView view = (ListView) settings.findViewById(list);
		shadowOf(view).populateItems();
		shadowOf(view).performItemClick(position);
		// Idling the main looper runs any work that the click posted before the started activity
		// is read; getNextStartedActivity removes what it returns.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(settings).getNextStartedActivity();
	}
}
