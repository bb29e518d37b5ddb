package com.valnetia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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
}
