/*
 * Robolectric tests for the owner's settings screen and the screens reached from it. The meal time
 * range bars and the availability switches are saved to the server, read back when the screen
 * reopens, and drive the daily meal reminder alarms. Most tests start at `openSettings`, which
 * logs the owner in from a fixed location, opens settings from the menu, and waits for the first
 * label to show the loaded breakfast start. The settings lists lead to info pages in a `WebView`,
 * help, sharing, the profile editor and logout. `alarms()` reads the scheduled alarms keyed by
 * receiver name, so tests can compare which meal reminders are set.
 */
package com.valnetia.owner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.reciever.RecieverForeLunch;
import com.valnetia.seeker.activity.ShareVia;
import com.valnetia.service.LunchService;
import com.valnetia.utils.ConstantUtills;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OwnerSettingsTest extends AppTest {

	private static final String EMAIL = "ann@x.com";

	@Test
	public void J18_settings() {
		SettingsActivity settings = openSettings();
		// `labels` returns, in order, the breakfast start and end, the lunch start and end, and
		// the dinner start and end.
		assertEquals(Arrays.asList("7:00am", "11:00am", "11:00am", "3:00pm", "5:00pm", "10:00pm"), labels(settings));
		// Every switch starts checked for a newly set-up owner.
		for (int id : new int[] { R.id.switchBreakfast, R.id.switch1, R.id.switch2, R.id.switchauto, R.id.Visibility, R.id.Order }) {
			assertTrue(((Switch) settings.findViewById(id)).isChecked());
		}
		((RangeBar) settings.findViewById(R.id.rangebar2)).setThumbIndices(4, 20);
		// Clicking a checked switch turns it off, and it is then stored as "0".
		click(settings, R.id.switchBreakfast);
		click(settings, R.id.Order);
		click(settings, R.id.buttonsave);
		waitForText("The settings have been updated successfuly.");
		Map<String, String> stored = server.settings(EMAIL);
		assertEquals("12:00:00", stored.get("lunch_start_time"));
		assertEquals("16:00:00", stored.get("lunch_end_time"));
		// Bars that were not touched are still sent with their defaults.
		assertEquals("07:00:00", stored.get("breakfast_start_time"));
		assertEquals("22:00:00", stored.get("dinner_end_time"));
		assertEquals("0", stored.get("breakfast_availability_flag"));
		assertEquals("0", stored.get("receive_mobile_order_flag"));
		assertEquals("1", stored.get("lunch_availability_flag"));

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// A newly built screen shows the saved lunch range of 12pm to 4pm, which confirms the
		// settings are read back.
		assertEquals(Arrays.asList("7:00am", "11:00am", "12:00pm", "4:00pm", "5:00pm", "10:00pm"), labels(again));
		assertFalse(((Switch) again.findViewById(R.id.switchBreakfast)).isChecked());
		assertFalse(((Switch) again.findViewById(R.id.Order)).isChecked());
		assertTrue(((Switch) again.findViewById(R.id.switch1)).isChecked());

		// Each help icon shows its own explanatory message.
		click(again, R.id.visiblityhelp);
		waitForText(again.getString(R.string.message_for_availabilty));
		click(again, R.id.autohelp);
		waitForText(again.getString(R.string.message_for_service));
		click(again, R.id.orderHelp);
		waitForText(again.getString(R.string.message_for_order));
	}

	@Test
	public void rangeBars_keepOneHourAndSendMidnightAsEndOfDay() {
		SettingsActivity settings = openSettings();
		RangeBar breakfast = (RangeBar) settings.findViewById(R.id.rangebar1);
		// A 2-step gap (30 minutes) is less than an hour. The asserts expect the right thumb back
		// at 20, its previous position (11:00am), while the left thumb stays at 4.
		breakfast.setThumbIndices(4, 6);
		assertEquals(4, breakfast.getLeftIndex());
		assertEquals(20, breakfast.getRightIndex());
		assertEquals("11:00am", ((TextView) settings.findViewById(R.id.text11)).getText().toString());
		((RangeBar) settings.findViewById(R.id.rangebar3)).setThumbIndices(8, 28);
		assertEquals("12:00am", ((TextView) settings.findViewById(R.id.text11p)).getText().toString());
		click(settings, R.id.buttonsave);
		waitForText("The settings have been updated successfuly.");
		assertEquals("19:00:00", server.settings(EMAIL).get("dinner_start_time"));
		// Midnight as an end time is stored as 23:59:59, not 00:00:00.
		assertEquals("23:59:59", server.settings(EMAIL).get("dinner_end_time"));
		// Reloading maps 23:59:59 back to the last index, 28.
		assertEquals(28, ((RangeBar) Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.findViewById(R.id.rangebar3)).getRightIndex());
	}

	@Test
	public void J19_settingsLists() throws Exception {
		SettingsActivity settings = openSettings();
		ListView pages = (ListView) settings.findViewById(R.id.listse);
		String[] titles = { "About Us", "Terms of Service", "Privacy Policy" };
		String[] files = { "about_us.htm", "terms_and_conditions.htm", "privacy_policy.htm" };
		// Items 0 to 2 of the first list open the three pages, each titled and loaded from its own
		// file.
		for (int i = 0; i < 3; i++) {
			shadowOf(pages).performItemClick(i);
			WebView1Activity page = next(settings, WebView1Activity.class);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.textViewACtionBArTitle)).getText().toString());
			assertServed(page, files[i]);
		}
		// In the second list, item 0 is help, 1 is share, 2 is the profile (see `openProfile`) and
		// 3 is logout.
		ListView more = (ListView) settings.findViewById(R.id.listsehelp);
		shadowOf(more).performItemClick(0);
		assertServed(next(settings, WEbViewForHelp.class), "help_and_faqs.htm");
		shadowOf(more).performItemClick(1);
		assertEquals(ShareVia.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		assertEquals(3, alarms().size());
		shadowOf(more).performItemClick(3);
		waitForText("Are you sure want to logout?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(settings, HomeScreenActivity.class);
		// The default of 1 means the check fails if the key was merely missing rather than reset
		// to 0.
		assertEquals(0, prefs().getInt("FLAG_KEY", 1));
		// Logging out cancels every reminder alarm.
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void mealSwitchedOff_reopenAndLogout() {
		SettingsActivity settings = openSettings();
		click(settings, R.id.switch1);
		click(settings, R.id.buttonsave);
		waitForText("The settings have been updated successfuly.");
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// `switch1` is the lunch switch: turning it off leaves only the breakfast and dinner
		// alarms. The keys print in sorted order because `alarms()` uses a `TreeMap`.
		assertEquals("[RecieverFDorBreakFast, RecieverForDinner]", alarms().keySet().toString());
		shadowOf((ListView) again.findViewById(R.id.listsehelp)).performItemClick(3);
		waitForText("Are you sure want to logout?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(again, HomeScreenActivity.class);
	}

	@Test
	public void saveFailingAfterASavedOne_saysSoAndKeepsTheCache() {
		SettingsActivity settings = openSettings();
		click(settings, R.id.buttonsave);
		waitForText("The settings have been updated successfuly.");
		// From here on the test expects the settings update to fail.
		server.fault("update_owner_settings", 0, "");
		click(settings, R.id.switch1);
		click(settings, R.id.buttonsave);
		waitForText("Oops! Something went wrong. Please try again.");
		// The cached flag keeps the value from the earlier successful save even though `switch1`
		// was toggled, and all three alarms stay scheduled.
		assertEquals("1", prefs().getString("LSwitch", null));
		assertEquals(3, alarms().size());
	}

	@Test
	public void settingsAnswerNotJson_treatedAsNotLoaded() {
		setLocation(40.7128, -74.006);
		AddMenuActivity menu = ownerLoggedIn(EMAIL, "secret1", "Taco Town");
		server.fault("get-owner-settings", 200, "not json");
		click(menu, R.id.setting);
		next(menu, SettingsActivity.class);
		// A settings answer that is not JSON produces the same prompt as an owner with no
		// settings.
		waitForText("Please set you settings");
	}

	@Test
	public void serviceSwitchedOff_remindersCancelled() {
		SettingsActivity settings = openSettings();
		assertEquals(3, alarms().size());
		click(settings, R.id.switchauto);
		click(settings, R.id.buttonsave);
		waitForText("The settings have been updated successfuly.");
		// Turning the service switch off cancels all meal alarms, not just one.
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void J20_profile() {
		UserDetailsActivity profile = openProfile();
		assertEquals("Taco Town", text(profile, R.id.editTextFTName));
		assertEquals("Ann Lee", text(profile, R.id.editTextFullName));
		assertEquals("5551234567", text(profile, R.id.editTextContact));
		assertEquals("United States", text(profile, R.id.textCountryNameTobeDisplayed));
		assertEquals("+1", text(profile, R.id.textCountryCodetobedisplayed));
		assertEquals("Food Truck", text(profile, R.id.textBuisinessType));
		type(profile, R.id.editTextFullName, "Ann Smith");
		click(profile, R.id.done);
		waitForText("Your profile have been updated successfully.");
		assertEquals("Ann Smith", server.profile(EMAIL).get("name"));
		// A successful profile update returns to settings.
		next(profile, SettingsActivity.class);
	}

	@Test
	public void profile_fieldChecksAndBackWithChanges() {
		UserDetailsActivity profile = openProfile();
		// A single space counts as no name.
		type(profile, R.id.editTextFullName, " ");
		click(profile, R.id.done);
		waitForText("Please enter your name.");
		type(profile, R.id.editTextFullName, "Ann Lee");
		// Five digits fails the 10-digit contact rule.
		type(profile, R.id.editTextContact, "55512");
		click(profile, R.id.done);
		waitForText("Contact number should be of 10 digit.");
		type(profile, R.id.editTextContact, "5551234567");
		type(profile, R.id.editTextFTName, "");
		click(profile, R.id.done);
		waitForText("Please enter your food truck name.");

		type(profile, R.id.editTextFTName, "Taco Palace");
		profile.onBackPressed();
		waitForText("Would you like to save the changes?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(profile, SettingsActivity.class);
		assertEquals("Taco Town", server.profile(EMAIL).get("truck_name"));

		UserDetailsActivity again = loaded(Robolectric.buildActivity(UserDetailsActivity.class).setup().get());
		type(again, R.id.editTextFTName, "Taco Palace");
		again.onBackPressed();
		waitForText("Would you like to save the changes?");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForText("Your profile have been updated successfully.");
		assertEquals("Taco Palace", server.profile(EMAIL).get("truck_name"));
	}

	/** Opened offline, Retry once online loads the profile. */
	@Test
	public void profile_offlineThenRetry() {
		openSettings();
		online(false);
		// The profile screen is built while offline, so its first load fails with the connection
		// message.
		UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
		waitForText("You dont have internet connection.");
		retryOnline();
		loaded(profile);
	}

	/** An update that fails unanswered, a profile that is no JSON or whose country is not listed: none crashes or shows success. */
	@Test
	public void profile_failedUpdateGarbledProfileAndUnknownCountry() throws Exception {
		UserDetailsActivity profile = openProfile();
		server.fault("update_user_profile", 0, "");
		click(profile, R.id.done);
		waitForText("Oops! Something went wrong. Please try again.");
		ShadowDialog.getLatestDialog().dismiss();

		Map<String, String> stored = server.profile(EMAIL);
		// The stored profile is copied with a country code that is not in the list and served as
		// is. The screen must still load, and back must lead straight to settings.
		stored.put("country_short_code", "ZZ");
		server.fault("get-user-profile", 200, new JSONObject(stored).toString());
		UserDetailsActivity unknown = loaded(Robolectric.buildActivity(UserDetailsActivity.class).setup().get());
		unknown.onBackPressed();
		next(unknown, SettingsActivity.class);

		// A non-JSON profile shows the error message but still lets back return to settings.
		server.fault("get-user-profile", 200, "not json");
		UserDetailsActivity garbled = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
		waitForText("Oops! Something went wrong. Please try again.");
		garbled.onBackPressed();
		next(garbled, SettingsActivity.class);
	}

	@Test
	public void J21_mealReminders() throws Exception {
		SettingsActivity settings = openSettings();
		Map<String, ScheduledAlarm> alarms = alarms();
		assertEquals(3, alarms.size());
		// With the default 5pm dinner start, the dinner reminder fires daily at 17:00.
		assertDailyAt(alarms.get("RecieverForDinner"), 17);
		((RangeBar) settings.findViewById(R.id.rangebar2)).setThumbIndices(4, 16);
		click(settings, R.id.switch2);
		click(settings, R.id.buttonsave);
		waitForText("The settings have been updated successfuly.");
		alarms = alarms();
		assertEquals("[RecieverFDorBreakFast, RecieverForeLunch]", alarms.keySet().toString());
		assertDailyAt(alarms.get("RecieverFDorBreakFast"), 7);
		assertDailyAt(alarms.get("RecieverForeLunch"), 12);

		// The receiver is called directly with the intent stored in the lunch alarm, as if the
		// alarm had fired. It is expected to start `LunchService`.
		new RecieverForeLunch().onReceive(context(), shadowOf(alarms.get("RecieverForeLunch").operation).getSavedIntent());
		Intent service = shadowOf((Application) context()).getNextStartedService();
		assertEquals(LunchService.class.getName(), service.getComponent().getClassName());
		// The service runs one start command with flags 0 and start id 1.
		Robolectric.buildService(LunchService.class, service).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Food Truck Nearby", shadowOf(notification).getContentTitle().toString());
		assertEquals("Your food truck is now visible to consumers to serve Lunch.",
				shadowOf(notification).getContentText().toString());
		// Sending the notification's intent must open settings.
		notification.contentIntent.send();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf((Application) context()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void J23_inAppPurchase() {
		Activity purchase = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
		assertTrue(texts(purchase.getWindow().getDecorView()).contains("In-app purchase"));
	}

	private SettingsActivity openSettings() {
		setLocation(40.7128, -74.006);
		AddMenuActivity menu = ownerLoggedIn(EMAIL, "secret1", "Taco Town");
		click(menu, R.id.setting);
		final SettingsActivity settings = next(menu, SettingsActivity.class);
		// The breakfast start label reaching "7:00am" marks the end of the settings load.
		waitFor("settings", () -> text(settings, R.id.text7).equals("7:00am"));
		return settings;
	}

	private UserDetailsActivity openProfile() {
		SettingsActivity settings = openSettings();
		shadowOf((ListView) settings.findViewById(R.id.listsehelp)).performItemClick(2);
		return loaded(next(settings, UserDetailsActivity.class));
	}

	private UserDetailsActivity loaded(final UserDetailsActivity profile) {
		// The business type label is filled only once the profile has loaded.
		waitFor("profile", () -> text(profile, R.id.textBuisinessType).equals("Food Truck"));
		return profile;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> labels(Activity settings) {
		return Arrays.asList(text(settings, R.id.text7), text(settings, R.id.text11), text(settings, R.id.text12),
				text(settings, R.id.text3), text(settings, R.id.text8), text(settings, R.id.text11p));
	}

	/** The scheduled alarms by their receiver's simple name. */
	private Map<String, ScheduledAlarm> alarms() {
		Map<String, ScheduledAlarm> alarms = new TreeMap<String, ScheduledAlarm>();
		AlarmManager manager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			// `getShortClassName` may keep a leading package part or dot. Taking the text after
			// the last dot leaves the bare class name. Two alarms for the same receiver keep only
			// the later one in the map.
			String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName();
			alarms.put(receiver.substring(receiver.lastIndexOf('.') + 1), alarm);
		}
		return alarms;
	}

	private static void assertDailyAt(ScheduledAlarm alarm, int hour) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// The alarm must fire on the hour, repeat daily, and be the next occurrence: no more than
		// one minute in the past and at most one day ahead.
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		long now = System.currentTimeMillis();
		assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
	}

	private static void assertServed(Activity page, String file) throws Exception {
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(ConstantUtills.HTML_ROOT_PATH + file, url);
		// The page file is fetched over HTTP without following redirects, so a redirect fails the
		// 200 check. The content type only has to start with text/html, which allows a charset
		// suffix.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		assertEquals(200, connection.getResponseCode());
		assertTrue(connection.getContentType().startsWith("text/html"));
		connection.disconnect();
	}
}
