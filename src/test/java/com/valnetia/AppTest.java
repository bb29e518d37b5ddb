package com.valnetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.StandInServer;

import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.dataBase.SQLiteHelper;
import com.valnetia.owner.activity.AddMenuActivity;
import com.valnetia.owner.activity.OwnerLoginActivity;
import com.valnetia.owner.activity.OwnerRegistrationActivity;
import com.valnetia.owner.activity.OwnerVerificationActivity;
import com.valnetia.models.SelectedItems;
import com.valnetia.seeker.activity.ConfirmActivity;
import com.valnetia.seeker.activity.MenuItemsSeekerActivity;
import com.valnetia.seeker.activity.OrderConfirmActivity;
import com.valnetia.seeker.activity.SeekerInboxMessageActivity;
import com.valnetia.seeker.activity.SeekerLoginActivity;
import com.valnetia.seeker.activity.SeekerMapActivity;
import com.valnetia.seeker.activity.SeekerRegistrationActivity;
import com.valnetia.seeker.activity.SeekerSendMessageActivity;
import com.valnetia.seeker.activity.SeekerVerificationActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** Base of the app's tests: the stand-in server in this JVM, and waits that let background tasks finish. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StandInServer server;
	private NetworkInfo network;

	@Before
	public void startServer() {
		server = StandInServer.ensureStarted();
		server.reset();
		// Each test is a fresh install: no database helpers kept from an earlier test's process.
		forget(MyTruckDao.class, SQLiteHelper.class);
		// An installed app is always signed; the splash logs the signature's digest.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
	}

	private static void forget(Class<?>... singletons) {
		for (Class<?> singleton : singletons) {
			try {
				java.lang.reflect.Field field = singleton.getDeclaredField("_instance");
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs() {
		return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	/** Idles the main looper until the condition holds (at most 60 s). */
	protected void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				// not yet
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the activity starts another one, then creates, starts and resumes it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(final Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitFor(expected.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Waits until a dialog or toast shows the text. */
	protected void waitForText(final String text) {
		waitFor("\"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast()) || dialogTexts().contains(text);
			}
		});
	}

	/** Texts of the latest dialog shown, its custom title included. */
	protected List<String> dialogTexts() {
		List<String> texts = new ArrayList<String>();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	/** The device's location: the shadow LocationManager is the device. */
	protected void setLocation(double latitude, double longitude) {
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Switches the device's network off (no active network) or back on. */
	protected void online(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = manager.getActiveNetworkInfo();
		}
		shadowOf(manager).setActiveNetworkInfo(on ? network : null);
	}

	/** The network is back: taps Retry on the offline alert. */
	protected void retryOnline() {
		online(true);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Home → owner → Register → the form → Done. Returns the verification screen. */
	protected OwnerVerificationActivity registerOwner(String email, String password, String truck) {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		click(home, R.id.buttonOwner);
		OwnerLoginActivity login = next(home, OwnerLoginActivity.class);
		click(login, R.id.button2);
		final OwnerRegistrationActivity form = next(login, OwnerRegistrationActivity.class);
		type(form, R.id.editTextFTName, truck);
		type(form, R.id.editTextFullName, "Ann Lee");
		type(form, R.id.editTextContact, "5551234567");
		type(form, R.id.editTextEmail, email);
		type(form, R.id.editTextPass, password);
		type(form, R.id.editTextAddress, "1 Main St");
		((CheckBox) form.findViewById(R.id.radioButton)).setChecked(true);
		pick(form, R.id.bType, 0);
		click(form, R.id.done);
		return next(form, OwnerVerificationActivity.class);
	}

	/** Opens a picker and taps a row once the server's rows are in; until they are, closes it and opens it again. */
	protected void pick(final Activity activity, final int opener, final int row) {
		final ListView[] list = new ListView[1];
		waitFor("picker rows", new Callable<Boolean>() {
			public Boolean call() {
				if (list[0] != null) {
					ShadowDialog.getLatestDialog().dismiss();
				}
				click(activity, opener);
				list[0] = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewcountryList);
				shadowOf(list[0]).populateItems();
				return list[0].getChildCount() > row;
			}
		});
		shadowOf(list[0]).performItemClick(row);
	}

	/** Registers and verifies an owner through the app; returns the menu tab it lands on. */
	protected AddMenuActivity ownerLoggedIn(String email, String password, String truck) {
		OwnerVerificationActivity verify = registerOwner(email, password, truck);
		type(verify, R.id.editTextCode, server.verificationCode(email));
		click(verify, R.id.buttonVerify);
		return next(verify, AddMenuActivity.class);
	}

	/** Map → Messages tab → login → Register → the form → Done. Returns the verification screen. */
	protected SeekerVerificationActivity registerSeeker(String email, String password) {
		SeekerMapActivity map = Robolectric.buildActivity(SeekerMapActivity.class).setup().get();
		click(map, R.id.message);
		SeekerLoginActivity login = next(map, SeekerLoginActivity.class);
		click(login, R.id.button2);
		SeekerRegistrationActivity form = next(login, SeekerRegistrationActivity.class);
		type(form, R.id.editTextFullName, "Bo Kim");
		type(form, R.id.editTextContact, "5559876543");
		type(form, R.id.editTextEmail, email);
		type(form, R.id.editTextPass, password);
		type(form, R.id.editTextAddress, "2 Side St");
		((CheckBox) form.findViewById(R.id.radioButton)).setChecked(true);
		click(form, R.id.done);
		return next(form, SeekerVerificationActivity.class);
	}

	/** Registers and verifies a seeker through the app; returns the seeker's Messages screen. */
	protected SeekerInboxMessageActivity seekerLoggedIn(String email, String password) {
		SeekerVerificationActivity verify = registerSeeker(email, password);
		type(verify, R.id.editTextCode, server.verificationCode(email));
		click(verify, R.id.buttonVerify);
		return next(verify, SeekerInboxMessageActivity.class);
	}

	/** The seeker's order from the menu screen of that owner's truck, as MenuItemsSeekerActivity starts it. */
	protected void sendOrder(int owner) {
		prefs().edit().putInt("ID_KEY", owner).putString("TRUCKNAME", "Taco Town").commit();
		Robolectric.buildActivity(MenuItemsSeekerActivity.class).setup();
		HashMap<String, SelectedItems> items = new HashMap<String, SelectedItems>();
		items.put("Taco", new SelectedItems("Taco", "$4.50", "3"));
		items.put("Soda", new SelectedItems("Soda", "$1.50", "1"));
		final OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				new Intent().putExtra("SELECTEDITEMS", items).putExtra("MessageInbox", "Confirm")).setup().get();
		click(order, R.id.confirm);
		waitFor("order sent", new Callable<Boolean>() {
			public Boolean call() {
				Intent started = shadowOf(order).getNextStartedActivity();
				return started != null && started.getComponent().getClassName().endsWith(".SeekerMapActivity");
			}
		});
	}

	/** A text from the seeker's send screen, as SeekerInboxMessageForSeekerActivity starts it. */
	protected void sendText(int owner, String message) {
		SeekerSendMessageActivity send = Robolectric.buildActivity(SeekerSendMessageActivity.class,
				new Intent().putExtra("SENDER_ID", String.valueOf(owner))).setup().get();
		type(send, R.id.send_msg, message);
		click(send, R.id.send11);
		next(send, ConfirmActivity.class);
	}

	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	protected static void type(Activity activity, int id, String text) {
		TextView view = (TextView) activity.findViewById(id);
		assertNotNull(view);
		view.setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}
}
