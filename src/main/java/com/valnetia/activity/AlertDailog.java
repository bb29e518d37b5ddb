package com.valnetia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.valnetia.dataBase.MyTruckDao;

public class AlertDailog {

	/**
	 * Shows the message with an OK button; title may be null for none.
	 */
	public static void showFeildVacentAlert(Activity activity, String message, String title) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * The token-expired dialog of the screens written with the missing ones: OK sets the login flag
	 * (FLAG_KEY or FLAG_KEY_For_SEEKER; null for none) to 0, clears a seeker's favourites and goes
	 * back to HomeScreenActivity.
	 */
	public static void showTokenExpired(final Activity activity, final String flagKey) {
		TextView textTitle = new TextView(activity);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		textTitle.setTextColor(Color.parseColor("#000000"));
		textTitle.setGravity(Gravity.CENTER);
		textTitle.setPadding(0, 10, 0, 10);
		textTitle.setText("Oops! Token has Expired, please login again.");
		textTitle.setTextSize(22);
		alertDialog.setCustomTitle(textTitle);
		alertDialog.setMessage(null);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (flagKey != null) {
					SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs",
							Context.MODE_PRIVATE).edit();
					if (flagKey.equals("FLAG_KEY_For_SEEKER")) {
						MyTruckDao.getInstance(activity).deleteDataBase();
					}
					editor.putInt(flagKey, 0);
					editor.commit();
				}
				Intent intent = new Intent(activity, HomeScreenActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		alertDialog.show();
	}
}
