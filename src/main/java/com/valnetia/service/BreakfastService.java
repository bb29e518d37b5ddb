/*
 * Each time the service is started, it posts a notification telling the truck owner the truck is
 * visible for breakfast, and tapping it opens SettingsActivity. Binding is not supported, since
 * onBind returns null. The notification always uses id 0, as the lunch and dinner services do, so
 * whichever of the three is posted last replaces the one before it.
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

public class BreakfastService extends Service {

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
		// The manager is looked up again on every start, so the field is only valid after onStart
		// has run.
		mManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent mSettingsIntent = new Intent(getApplicationContext(),
				SettingsActivity.class);

		PendingIntent pendingNotificationIntent;
		// NEW_TASK is required to launch an activity from a service context, and CLEAR_TASK drops
		// whatever was already in that task.
		mSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and refreshes
		// it instead of creating a second one.
		pendingNotificationIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mSettingsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mNotificationCompat = new NotificationCompat.Builder(
				getApplicationContext());
		Notification mNotification = mNotificationCompat
				.setSmallIcon(R.drawable.icon)
				// ticker is a string which will scroll across the screen!
				.setTicker("Food Truck Nearby").setWhen(0)
				.setAutoCancel(true).setContentTitle("Food Truck Nearby")
				.setStyle(new NotificationCompat.BigTextStyle(mNotificationCompat)
						.bigText("Your food truck is now visible to consumers to serve Breakfast."))
				.setContentText(
						"Your food truck is now visible to consumers to serve Breakfast.")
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
