/*
 * On each start, it posts a notification saying the truck is visible for dinner, and tapping it
 * opens SettingsActivity in a new, cleared task. It does not support binding. Its notification id
 * is 0, shared with the breakfast and lunch services, so a dinner notice replaces either of those
 * if one is still showing.
 */
package com.valnetia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.valnetia.R;
import com.valnetia.owner.activity.SettingsActivity;

public class DinnerService extends Service {

	private NotificationManager mManager;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Fetched on each start rather than in onCreate, so the notify call below depends on this
		// assignment happening first.
		mManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent mSettingsIntent = new Intent(getApplicationContext(),
				SettingsActivity.class);

		PendingIntent pendingNotificationIntent;
		mSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_UPDATE_CURRENT together with request code 0 means repeated starts keep a single
		// pending intent and do not pile up new ones.
		pendingNotificationIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mSettingsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification mNotification = new NotificationCompat.Builder(
				getApplicationContext())
				.setSmallIcon(R.drawable.icon)
				// ticker is a string which will scroll across the screen!
				.setTicker("Food Truck Nearby").setWhen(0)
				.setAutoCancel(true).setContentTitle("Food Truck Nearby")
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText("Your food truck is now visible to consumers to serve Dinner."))
				.setContentText(
						"Your food truck is now visible to consumers to serve Dinner.")
				.setContentIntent(pendingNotificationIntent)
				.build();

		// Dismiss the notification once it is clicked.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		mManager.notify(0, mNotification);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

}
