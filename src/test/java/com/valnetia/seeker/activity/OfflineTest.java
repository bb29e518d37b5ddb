/*
 * Robolectric tests for actions attempted with no network. Each one must show the same
 * connectivity dialog with Retry and cancel. The tests toggle connectivity through `online`, close
 * the dialog through `button`, and check that nothing was started or sent while offline.
 */
package com.valnetia.seeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.models.SelectedItems;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

public class OfflineTest extends AppTest {

	@Test
	public void J40_offline() {
		seekerLoggedIn("bo@x.com", "secret2");
		// With the `MessageInbox` extra, a successful login leads to the seeker inbox, as checked
		// at the end.
		SeekerLoginActivity login = Robolectric.buildActivity(SeekerLoginActivity.class,
				new Intent().putExtra("MessageInbox", "messageInbox")).setup().get();
		type(login, R.id.editTextmail, "bo@x.com");
		type(login, R.id.editTextpassword, "secret2");
		online(false);
		click(login, R.id.buttonlogin);
		assertOfflineDialog();
		// Retry while still offline shows the dialog again.
		button(AlertDialog.BUTTON_POSITIVE);
		assertOfflineDialog();
		button(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancel closes the dialog without starting any activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		online(true);
		click(login, R.id.buttonlogin);
		next(login, SeekerInboxMessageActivity.class);
	}

	/** An order confirmed with no network reaches nobody; Retry once online only closes the dialog. */
	@Test
	public void offlineOrderSendsNothing() {
		ownerLoggedIn("ann@x.com", "secret1", "Taco Town");
		seekerLoggedIn("bo@x.com", "secret2");
		// The owner's id is stored under `ID_KEY` before the order screen is built. The final
		// assert checks that this owner received nothing.
		prefs().edit().putInt("ID_KEY", server.userId("ann@x.com")).commit();
		HashMap<String, SelectedItems> items = new HashMap<String, SelectedItems>();
		items.put("Taco", new SelectedItems("Taco", "$4.50", "1"));
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class,
				new Intent().putExtra("SELECTEDITEMS", items)).setup().get();
		online(false);
		click(order, R.id.confirm);
		assertOfflineDialog();
		online(true);
		Dialog offline = ShadowDialog.getLatestDialog();
		button(AlertDialog.BUTTON_POSITIVE);
		// Retry, even once online, closes the same dialog without opening a new one and does not
		// resend the order.
		assertTrue(ShadowDialog.getLatestDialog() == offline && !offline.isShowing());
		assertTrue(server.messageTexts("ann@x.com").isEmpty());
	}

	private void assertOfflineDialog() {
		assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("Internet connection",
				"There is either low or no internet connectivity.", "Retry", "cancel")));
	}

	private static void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Idling the main looper runs the work posted by the click before the caller checks the
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
