/*
 * Robolectric tests of the seeker's message screens: the inbox and outbox lists, opening a
 * message, replying, reloads driven by push broadcasts, paging, and errors from the server. Each
 * test logs an owner and a seeker in through AppTest helpers and has the owner reply through the
 * owner's own send screen. Only then does it build the seeker's inbox, because the lists fill
 * asynchronously and are checked only after they load. The private helpers drive the views: rows
 * waits for an exact row count and lays the rows out, scrollToEnd imitates a fling that stops at
 * the end of a list so the screen asks for its next page, and finishTasks drains queued
 * AsyncTasks.
 */
package com.valnetia.seeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetia.AppTest;
import com.valnetia.R;
import com.valnetia.owner.activity.InboxMessageActivity;
import com.valnetia.owner.activity.SendMessageActivity;
import com.valnetia.owner.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class SeekerMessagesTest extends AppTest {

	/**
	 * Every test uses these two accounts. The owner's server id addresses what the seeker sends,
	 * and the seeker's server id addresses the owner's replies in reply.
	 */
	private static final String OWNER = "ann@x.com";
	private static final String SEEKER = "bo@x.com";

	@Test
	public void J33_messages() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		SeekerInboxMessageActivity first = seekerLoggedIn(SEEKER, "secret2");
		// The inbox returned by login shows the welcome note while no message exists; the fresh
		// inbox built below hides it once a reply is there.
		assertEquals(View.VISIBLE, first.findViewById(R.id.welcomeNote).getVisibility());
		// The order is sent before the text, and the outbox lists newest first, so the text
		// becomes row 0 and the order row 1.
		sendOrder(server.userId(OWNER));
		sendText(server.userId(OWNER), "Are you open?");
		reply("Yes, until 9.");

		// The controller is kept so the inbox can later be sent through pause, stop, restart and
		// back to resume.
		ActivityController<SeekerInboxMessageActivity> controller =
				Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup();
		SeekerInboxMessageActivity inbox = controller.get();
		assertEquals(View.GONE, inbox.findViewById(R.id.welcomeNote).getVisibility());
		ListView list = rows(inbox, R.id.messageList, 1);
		assertEquals(Arrays.asList("Message from Taco Town", "Yes, until 9."),
				Arrays.asList(texts(list.getChildAt(0)).get(0), texts(list.getChildAt(0)).get(2)));
		// The reply has not been opened yet: its row has the light grey background, and the badge
		// counts it as one.
		assertEquals(Color.parseColor("#eeeeee"), background(list.getChildAt(0)));
		waitForBadge(inbox, "1");

		click(inbox, R.id.imageViewoutbox);
		ListView outbox = rows(inbox, R.id.messageListForOutbox, 2);
		assertEquals("Are you open?", texts(outbox.getChildAt(0)).get(2));
		// The order row's summary starts with the total: 13.50 for three of the first item plus
		// 1.50 for one of the second gives 15.00, as the detail screen below confirms.
		assertTrue(texts(outbox.getChildAt(1)).get(2).startsWith("Total Price:15.00\nMenu Items:"));
		shadowOf(outbox).performItemClick(1);
		SeekerInboxMessageForSeekerActivity order = next(inbox, SeekerInboxMessageForSeekerActivity.class);
		assertTrue(texts(order.findViewById(R.id.msgLayout)).containsAll(
				Arrays.asList("Taco", "3", "13.50", "Soda", "1", "1.50", "15.00")));

		click(inbox, R.id.imageViewinbox);
		list = rows(inbox, R.id.messageList, 1);
		shadowOf(list).performItemClick(0);
		SeekerInboxMessageForSeekerActivity shown = next(inbox, SeekerInboxMessageForSeekerActivity.class);
		assertEquals("Yes, until 9.", ((TextView) shown.findViewById(R.id.textView2)).getText().toString());
		// The badge is checked for 0 only after the inbox comes back to the front, after the reply
		// has been opened on another screen.
		controller.pause().stop().restart().start().resume();
		waitForBadge(inbox, "0");

		reply("See you.");
		// The new reply appears only after the pull-down refresh, and as the newest message it
		// becomes row 0 of two.
		refresh(inbox);
		list = rows(inbox, R.id.messageList, 2);
		assertEquals("See you.", texts(list.getChildAt(0)).get(2));

		click(inbox, R.id.iconHelp);
		// Idling the main looper lets the dialog fragment's transaction commit before it is looked
		// up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment help = (DialogFragment) inbox.getFragmentManager().findFragmentByTag("fragment");
		assertEquals(inbox.getString(R.string.message_help),
				((TextView) help.getDialog().findViewById(R.id.popUpText)).getText().toString());
	}

	@Test
	public void J34_reply() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		seekerLoggedIn(SEEKER, "secret2");
		reply("We open at 8.");
		SeekerInboxMessageActivity inbox = Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup().get();
		shadowOf(rows(inbox, R.id.messageList, 1)).performItemClick(0);
		SeekerInboxMessageForSeekerActivity shown = next(inbox, SeekerInboxMessageForSeekerActivity.class);
		// The reply button on the message screen opens the seeker's send screen. Sending ends on
		// the confirm screen, and the server then holds exactly that one text for the owner.
		click(shown, R.id.Rpleseek);
		SeekerSendMessageActivity send = next(shown, SeekerSendMessageActivity.class);
		type(send, R.id.send_msg, "Two tacos, please.");
		click(send, R.id.send11);
		next(send, ConfirmActivity.class);
		assertEquals(Arrays.asList("Two tacos, please."), server.messageTexts(OWNER));
		InboxMessageActivity owner = Robolectric.buildActivity(InboxMessageActivity.class).setup().get();
		ListView ownerInbox = (ListView) owner.findViewById(R.id.messageList);
		// The owner's list is read the same way rows reads the seeker's: first wait for one item,
		// then lay the rows out before reading row 0.
		waitForCount(ownerInbox, 1);
		shadowOf(ownerInbox).populateItems();
		assertEquals("Two tacos, please.", texts(ownerInbox.getChildAt(0)).get(2));
	}

	@Test
	public void J39_pushReloadsSeekerInboxOnce() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		seekerLoggedIn(SEEKER, "secret2");
		reply("One");
		reply("Two");
		SeekerInboxMessageActivity inbox = Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup().get();
		rows(inbox, R.id.messageList, 2);
		reply("Three");
		// This broadcast imitates an incoming push, carrying an alert text and a badge. The open
		// inbox must reload to three rows, with the newest reply first.
		context().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
				.putExtra("com.parse.Data", "{\"alert\":\"Message from Taco Town\",\"badge\":3}"));
		ListView list = rows(inbox, R.id.messageList, 3);
		// Draining the task queue lets any second reload finish first; the count must still be 3
		// afterwards, and not a list loaded twice.
		finishTasks();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Three", ((Message) list.getAdapter().getItem(0)).getCONTENT());
		// The push also posts a notification with the alert as its text, and tapping it opens the
		// seeker inbox.
		Notification notification = shadowOf((NotificationManager) context().getSystemService(
				Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Message from Taco Town", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SeekerInboxMessageActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// a push while the list is shown: the list hears of the change at once (else its next layout throws)
		reply("Four");
		// The receiver is called directly on the main thread, not sent by broadcast, so the count
		// check on the next line runs before any queued looper work.
		inbox.broadCastReceiver.onReceive(inbox, new Intent("com.parse.push.intent.RECEIVE")
				.putExtra("com.parse.Data", "{\"alert\":\"Message from Taco Town\"}"));
		assertEquals(list.getAdapter().getCount(), list.getCount());
		rows(inbox, R.id.messageList, 4);
	}

	/** 10 a page, the next when a list stops at its end; offline, the end of a list gives the dialog. */
	@Test
	public void pages() {
		ownerLoggedIn(OWNER, "secret1", "Taco Town");
		seekerLoggedIn(SEEKER, "secret2");
		// Eleven replies and eleven texts give each list a full first page of ten and a second
		// page of one, and the oldest message, number 1, ends up as the eleventh row.
		for (int i = 1; i <= 11; i++) {
			reply("Reply " + i);
			sendText(server.userId(OWNER), "Text " + i);
		}
		SeekerInboxMessageActivity inbox = Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup().get();
		scrollToEnd(rows(inbox, R.id.messageList, 10));
		assertEquals("Reply 1", texts(rows(inbox, R.id.messageList, 11).getChildAt(10)).get(2));
		click(inbox, R.id.imageViewoutbox);
		scrollToEnd(rows(inbox, R.id.messageListForOutbox, 10));
		assertEquals("Text 1", texts(rows(inbox, R.id.messageListForOutbox, 11).getChildAt(10)).get(2));

		// A fresh inbox starts both lists back on their first page.
		inbox = Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup().get();
		ListView list = rows(inbox, R.id.messageList, 10);
		online(false);
		scrollToEnd(list);
		waitForText("There is either low or no internet connectivity.");
		// On a device a dialog without the screen's window token cannot be added.
		assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
		ShadowDialog.getLatestDialog().dismiss();
		click(inbox, R.id.imageViewoutbox);
		scrollToEnd(rows(inbox, R.id.messageListForOutbox, 10));
		waitForText("There is either low or no internet connectivity.");
		assertNotNull(ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
		// While offline, the inbox list built here gained no row and still holds its first page of
		// ten.
		assertEquals(10, list.getAdapter().getCount());
		// back online, the end of each list brings the page it missed
		online(true);
		ShadowDialog.getLatestDialog().dismiss();
		scrollToEnd(rows(inbox, R.id.messageListForOutbox, 10));
		assertEquals("Text 1", texts(rows(inbox, R.id.messageListForOutbox, 11).getChildAt(10)).get(2));
		click(inbox, R.id.imageViewinbox);
		scrollToEnd(rows(inbox, R.id.messageList, 10));
		assertEquals("Reply 1", texts(rows(inbox, R.id.messageList, 11).getChildAt(10)).get(2));
	}

	/** An inbox page that is not JSON is a failed request: the screen says so; an unread count that is not JSON is left out. */
	@Test
	public void inboxPageNotJson() {
		seekerLoggedIn(SEEKER, "secret2");
		// Both endpoints answer with status 200 and a body that is not JSON. Only the inbox page's
		// error message is waited for, because the bad unread count shows nothing.
		server.fault("get-inbox-message", 200, "not json");
		server.fault("get_unread_msg_count", 200, "not json");
		Robolectric.buildActivity(SeekerInboxMessageActivity.class).setup();
		waitForText("Oops! Something went wrong. Please try again.");
	}

	/** Waits until every AsyncTask started so far has finished: they run one after another. */
	private void finishTasks() {
		// A one-element array lets the anonymous task set a flag that this method can read.
		final boolean[] done = new boolean[1];
		// AsyncTask.execute queues tasks on one serial executor, so this empty task finishes only
		// after every task queued before it.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				return null;
			}

			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		waitFor("tasks", new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** The owner's reply screen, as ShowInboxMessageActivity starts it for the seeker. */
	private void reply(String message) {
		final SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra("SENDER_ID", String.valueOf(server.userId(SEEKER)))).setup().get();
		type(send, R.id.send_msg, message);
		click(send, R.id.send11);
		// The send screen finishing is taken to mean the reply is stored, and later steps rely on
		// the server already holding it.
		waitFor("reply sent", new Callable<Boolean>() {
			public Boolean call() {
				return send.isFinishing();
			}
		});
	}

	/** The pull-down gesture's end: the layout tells its listener. */
	private static void refresh(SeekerInboxMessageActivity inbox) {
		SwipeRefreshLayout layout = (SwipeRefreshLayout) inbox.findViewById(R.id.activity_main_swipe_refresh_layout);
		// The spinner is set first, as a real pull would set it. The layout has no public call
		// that fires its listener, so the listener is read from its private field and called.
		layout.setRefreshing(true);
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
	}

	/** The user flings the list to its end and it comes to rest. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row and laying the rows out puts the list's end on screen before the
		// scroll state is reported.
		list.setSelection(list.getCount() - 1);
		shadowOf(list).populateItems();
		// reportScrollStateChange ignores a state equal to the last one, and the list starts idle.
		// So the fling is reported first, which makes the following idle reach the screen's scroll
		// listener as a stop at the end.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	/**
	 * Returns the list only once it is shown and its adapter holds exactly count items, with its
	 * rows laid out so getChildAt returns them.
	 */
	private ListView rows(Activity screen, int id, final int count) {
		ListView list = (ListView) screen.findViewById(id);
		waitForCount(list, count);
		shadowOf(list).populateItems();
		return list;
	}

	private void waitForCount(final ListView list, final int count) {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count must match exactly, so a list that overshoots, for example six
				// rows where three are expected, never meets the condition. A hidden list is not
				// counted.
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null
						&& list.getAdapter().getCount() == count;
			}
		});
	}

	private void waitForBadge(Activity screen, final String count) {
		final TextView badge = (TextView) screen.findViewById(R.id.messageCount);
		waitFor("badge " + count, new Callable<Boolean>() {
			public Boolean call() {
				// A count of "0" means the badge is hidden, not that it shows the text "0"; any
				// other count needs the badge visible with exactly that text, for example "1".
				return "0".equals(count) ? badge.getVisibility() == View.GONE
						: badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
			}
		});
	}

	private static int background(View row) {
		// The row's background view must hold a plain ColorDrawable, or this cast throws.
		return ((ColorDrawable) row.findViewById(R.id.listBackground).getBackground()).getColor();
	}
}
