/*
 * Robolectric tests for the owner's message inbox. They cover listing incoming texts and orders,
 * read and unread state, the unread badge, opening a message, replying, the outbox, paging, and
 * push notifications. Each test builds its data through the shared `server` fixture and the
 * logged-in users from `AppTest`, then drives real activities. The `rows` and `waitFor*` helpers
 * poll until the asynchronously loaded lists or badge reach the expected state. `rows` also lays
 * out the list's child views so that `getChildAt` returns real row views for the text and colour
 * checks.
 */
package com.valnetia.owner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.owner.model.Message;
import com.valnetia.seeker.activity.SeekerInboxMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class OwnerMessagesTest extends AppTest {

	private static final String OWNER = "ann@x.com";
	private static final String SEEKER = "bo@x.com";

	@Test
	public void J16_messagesTab() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		seekerLoggedIn(SEEKER, "secret2");
		// The owner's server id is the recipient for both the order and the text that follow.
		int owner = server.userId(OWNER);
		sendOrder(owner);
		sendText(owner, "Are you open?");
		ActivityController<InboxMessageActivity> controller =
				Robolectric.buildActivity(InboxMessageActivity.class).setup();
		InboxMessageActivity inbox = controller.get();
		// The list shows the newest message first, so row 0 is the text sent last and row 1 is the
		// order. In each row, text index 0 is the heading and index 2 is the body.
		ListView list = rows(inbox, R.id.messageList, 2);
		List<String> text = texts(list.getChildAt(0));
		assertEquals("Message from Bo Kim", text.get(0));
		assertEquals("Are you open?", text.get(2));
		String order = texts(list.getChildAt(1)).get(2);
		// The total equals the two line totals checked on the detail screen below: 3 Taco for
		// 13.50 plus 1 Soda for 1.50 gives 15.00.
		assertTrue(order, order.startsWith("Total Price:15.00\nMenu Items:"));
		assertTrue(order, order.contains("Taco") && order.contains("Soda"));
		// An unread row has the #eeeeee background. After it is opened, the same row turns
		// #ffffff.
		assertEquals(Color.parseColor("#eeeeee"), background(list.getChildAt(1)));
		// Both messages are still unread, so the badge reads 2.
		waitForBadge(inbox, "2");

		shadowOf(list).performItemClick(1);
		ShowInboxMessageActivity shown = next(inbox, ShowInboxMessageActivity.class);
		List<String> details = texts(shown.findViewById(R.id.msgLayout));
		assertTrue(details.toString(), details.containsAll(Arrays.asList("Taco", "3", "13.50", "Soda", "1", "1.50", "15.00")));
		assertEquals(Color.parseColor("#ffffff"), background(list.getChildAt(1)));
		// The test expects the lower badge count only after the inbox goes through stop, restart
		// and resume, which is the path it takes when returning from the detail screen.
		controller.pause().stop().restart().start().resume();
		waitForBadge(inbox, "1");

		shadowOf(list).performItemClick(0);
		shown = next(inbox, ShowInboxMessageActivity.class);
		assertEquals("Are you open?", ((TextView) shown.findViewById(R.id.textView2)).getText().toString());
		controller.pause().stop().restart().start().resume();
		// With "0", `waitForBadge` expects the badge to be hidden (GONE) rather than showing a
		// zero.
		waitForBadge(inbox, "0");
	}

	@Test
	public void J17_reply() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		seekerLoggedIn(SEEKER, "secret2");
		sendText(server.userId(OWNER), "Are you open?");
		InboxMessageActivity inbox = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
		shadowOf(rows(inbox, R.id.messageList, 1)).performItemClick(0);
		ShowInboxMessageActivity shown = next(inbox, ShowInboxMessageActivity.class);
		// The reply button on the detail screen opens `SendMessageActivity`.
		click(shown, R.id.Rpleseek);
		SendMessageActivity reply = next(shown, SendMessageActivity.class);
		type(reply, R.id.send_msg, "Yes, until 9.");
		click(reply, R.id.send11);
		waitForText("Your message has been sent successfully.");
		// A successful send closes the reply screen.
		assertTrue(reply.isFinishing());
		// Exactly one text must now be addressed to the seeker, with the reply's wording.
		assertEquals(Collections.singletonList("Yes, until 9."), server.messageTexts(SEEKER));

		inbox = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
		// This waits for the inbox to finish loading before switching tabs, so the outbox click
		// does not race the first load.
		rows(inbox, R.id.messageList, 1);
		click(inbox, R.id.imageViewoutbox);
		ListView outbox = rows(inbox, R.id.messageListForOutbox, 1);
		// An outbox row is headed with the sender's truck name, and its body is the reply.
		assertEquals(Arrays.asList("Message from Taco Town", "Yes, until 9."), Arrays.asList(
				texts(outbox.getChildAt(0)).get(0), texts(outbox.getChildAt(0)).get(2)));
		SeekerInboxMessageActivity seeker = Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup().get();
		ListView seekerInbox = (ListView) seeker.findViewById(R.id.messageList);
		// `waitForCount` only checks the adapter, unlike `rows`, which also requires the list to
		// be visible.
		waitForCount(seekerInbox, 1);
		shadowOf(seekerInbox).populateItems();
		assertTrue(texts(seekerInbox.getChildAt(0)).contains("Yes, until 9."));
	}

	@Test
	public void J39_pushOpensOwnerInbox() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		// The payload carries an alert text and a badge count of 3.
		push("{\"alert\":\"New order from Bo Kim\",\"badge\":3}");
		Notification notification = shadowOf((NotificationManager) context().getSystemService(
				Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("ValneTia", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New order from Bo Kim", notification.extras.getString(Notification.EXTRA_TEXT));
		// The badge count comes from the latest badge broadcast, not from the notification.
		assertEquals(3, badge());
		assertEquals(InboxMessageActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** A page holds 10 messages; the next loads when the list stops at its end. No messages: the empty text. */
	@Test
	public void inboxPagesAndEmptyText() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		InboxMessageActivity inbox = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
		final View empty = inbox.findViewById(R.id.message_epmpty);
		// With no messages, the empty view becomes visible.
		waitFor("empty text", new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		seekerLoggedIn(SEEKER, "secret2");
		// Eleven texts is one more than a page of 10, so a second page load is needed.
		for (int i = 1; i <= 11; i++) {
			sendText(server.userId(OWNER), "Text " + i);
		}
		inbox = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
		ListView list = rows(inbox, R.id.messageList, 10);
		assertEquals("Text 11", texts(list.getChildAt(0)).get(2));
		scrollToEnd(list);
		list = rows(inbox, R.id.messageList, 11);
		// The eleventh item is read from the adapter because it is the oldest text, "Text 1",
		// which arrives only with the second page.
		assertEquals("Text 1", ((Message) list.getAdapter().getItem(10)).getCONTENT());
	}

	/** Without "alert" only the badge changes; a payload that is not JSON changes nothing. */
	@Test
	public void pushWithoutAlertOrJson() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		push("{\"badge\":4}");
		assertEquals(4, badge());
		// A payload with no alert posts no notification.
		assertEquals(0, shadowOf(manager).size());
		push("not json");
		// Unparseable data sends no new badge broadcast, so the latest count is still 4.
		assertEquals(4, badge());
		assertEquals(0, shadowOf(manager).size());
	}

	/** A reply the server refuses (unknown seeker) stays on screen with the error. */
	@Test
	public void replyRefused() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		SendMessageActivity reply = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra("SENDER_ID", "99")).setup().get();
		type(reply, R.id.send_msg, "Hello");
		click(reply, R.id.send11);
		waitForText("Oops! Something went wrong. Please try again.");
		assertFalse(reply.isFinishing());
	}

	private void push(String data) {
		// The broadcast uses the Parse push action with the JSON string in the `com.parse.Data`
		// extra. Idling the main looper lets the receiver and its posted work finish before the
		// caller asserts.
		context().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The count of the latest app badge update. */
	private int badge() {
		List<Intent> sent = shadowOf((Application) context()).getBroadcastIntents();
		// The loop scans from newest to oldest, so the last badge update wins. It returns -1 when
		// no badge broadcast was ever sent.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}

	/** The user flings the list to its end and it comes to rest. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last item and populating the list makes its last rows exist as child
		// views. `reportScrollStateChange` is a hidden `AbsListView` method, so it is called by
		// reflection. Reporting a fling and then idle gives any scroll listener the same
		// transition into rest that a real fling produces.
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	private ListView rows(InboxMessageActivity inbox, int id, final int count) {
		final ListView list = (ListView) inbox.findViewById(id);
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The count must match exactly, so a list that overshoots keeps the wait going
				// until `waitFor` gives up.
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null
						&& list.getAdapter().getCount() == count;
			}
		});
		// Robolectric does not lay out rows on its own, and without this `getChildAt` would return
		// null.
		shadowOf(list).populateItems();
		return list;
	}

	private void waitForCount(final ListView list, final int count) {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private void waitForBadge(InboxMessageActivity inbox, final String count) {
		final TextView badge = (TextView) inbox.findViewById(R.id.messageCount);
		waitFor("badge " + count, new Callable<Boolean>() {
			public Boolean call() {
				// "0" is a special case that means the badge is hidden. Any other count requires a
				// visible badge with exactly that text.
				return "0".equals(count) ? badge.getVisibility() == View.GONE
						: badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
			}
		});
	}

	private static int background(View row) {
		// The row's background must be a plain `ColorDrawable`, or the cast throws.
		return ((ColorDrawable) row.findViewById(R.id.listBackground).getBackground()).getColor();
	}
}
