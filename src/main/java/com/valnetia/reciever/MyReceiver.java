/*
 * Handles Parse push messages: turns the push's alert text into a notification and applies any
 * badge count. onPushReceive first loads saved flags from the MyPrefs preferences, then parses the
 * com.parse.Data extra as JSON. It calls generateNotification when an alert is present and
 * SetBadge.setBadge when a badge is present. generateNotification wraps the Intent chosen by
 * startActivityFromNotification in a PendingIntent, so the preference values loaded first decide
 * which screen a tap opens.
 */
package com.valnetia.reciever;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valnetia.R;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.owner.activity.InboxMessageActivity;
import com.valnetia.seeker.activity.SeekerInboxMessageActivity;
import com.valnetia.utils.SetBadge;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends ParsePushBroadcastReceiver {
	private SharedPreferences preferences;
	private int badgeCount;
	private int flagValue;
	private int flagValueForseeker;
	/**
	 * Static, so the number shown on the notification keeps growing across pushes while the
	 * process lives.
	 */
	public static int numMessages = 0;
	private String typeId, contenttext;
	private static final String MyPREFERENCES = "MyPrefs";
	private static final int NOTIFICATION_ID = 1;

	@Override
	protected void onPushReceive(Context mContext, Intent intent) {
		// Loaded before the JSON is handled because startActivityFromNotification reads these
		// fields when the notification is built.
		preferences = mContext.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		flagValue = preferences.getInt("FLAG_KEY", 0);
		flagValueForseeker = preferences.getInt("FLAG_KEY_For_SEEKER", 0);
		typeId = preferences.getString("USER_ID_KEY", "0");
		try {
			JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			if(json != null){
				if(json.has("alert")){
					contenttext = json.getString("alert");
					generateNotification(mContext,"ValneTia",json, contenttext);
				}
				if(json != null && json.has("badge")){
					SetBadge.setBadge(mContext, json.getInt("badge"));
				}
			}
		} 
		catch (JSONException e) {
			Log.d("jsonexc", "JSONException: " + e.getMessage());
		}
	}

	private void generateNotification(Context context, String title, JSONObject json, String contenttext) {

		PendingIntent contentIntent= PendingIntent.getActivity(
				context, 
				0,
				startActivityFromNotification(context),
				0
				);
		NotificationManager mNotifM = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.icon)   // icon from resources
		.setContentTitle(title)   // notification title
		.setContentText(contenttext) // message for notification
		.setNumber(++numMessages)
		.setAutoCancel(true);   // clear notification after click
		mBuilder.setContentIntent(contentIntent);
		// A fixed id means each new notification replaces the previous one rather than stacking.
		mNotifM.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Picks the screen a tap opens from the two flags and the stored id: both flags 0 gives
	 * HomeScreenActivity; a nonzero seeker flag with id "1" gives SeekerInboxMessageActivity; a
	 * nonzero owner flag with an id other than "1" gives InboxMessageActivity; any other mix, such
	 * as owner flag 2 with seeker flag 0 and id "1", falls back to HomeScreenActivity.
	 */
	public Intent startActivityFromNotification(Context context){
		Intent i;
		if(flagValue == 0 && flagValueForseeker == 0){
			i = new Intent(context, HomeScreenActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else if(flagValueForseeker != 0 && typeId.equals("1"))
		{
			// seeker messages
			i = new Intent(context, SeekerInboxMessageActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else if(flagValue != 0 && !typeId.equals("1"))
		{
			// owner messages
			i = new Intent(context, InboxMessageActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		else{
			i = new Intent(context, HomeScreenActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return i;
	}
}
