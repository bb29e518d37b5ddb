/*
 * Each start posts a lunch-visibility notification that opens SettingsActivity when tapped and is
 * dismissed after the tap. It does not support binding. Unlike the breakfast and dinner services,
 * it does not override onDestroy. It uses notification id 0, the same id as those two services, so
 * its notice replaces theirs.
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

public class LunchService extends Service {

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

		mManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent mSettingsIntent = new Intent(getApplicationContext(),
				SettingsActivity.class);

		PendingIntent pendingNotificationIntent;
		// A service has no activity task of its own, so NEW_TASK is needed; CLEAR_TASK empties any
		// existing task before SettingsActivity opens.
		mSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		pendingNotificationIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mSettingsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification mNotification = new NotificationCompat.Builder(
				getApplicationContext()).setSmallIcon(R.drawable.icon)
				// ticker is a string which will scroll across the screen!
				.setTicker("Food Truck Nearby").setWhen(0).setAutoCancel(true)
				.setContentTitle("Food Truck Nearby")
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText("Your food truck is now visible to consumers to serve Lunch."))
				.setContentText(
						"Your food truck is now visible to consumers to serve Lunch.")
				.setContentIntent(pendingNotificationIntent)
				.build();

		// Dismiss the notification once it is clicked.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Reusing id 0 replaces any notification already posted under that id, rather than adding
		// another.
		mManager.notify(0, mNotification);

	}

}
