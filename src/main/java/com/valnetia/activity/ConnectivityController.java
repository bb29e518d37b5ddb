/*
 * Holds the network check and offline alert used before the screens' network calls.
 * isNetworkAvailable asks ConnectivityManager for the active network. showAlartDialog builds an
 * alert whose Retry button checks again and reopens the same dialog while the device is still
 * offline.
 */
package com.valnetia.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityController {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the null check
		// comes first.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * The screens' offline alert: non-cancelable, with "Retry", which shows it again while there is
	 * still no network, and "cancel".
	 */
	public static void showAlartDialog(final Context context, String title, String message) {
		// The builder is final so the Retry listener can reuse it to show a fresh dialog.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// Not cancelable, so back or an outside tap cannot dismiss it. Only the two buttons close
		// it.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The button click has already closed the dialog. If the network is back, nothing
				// is reopened. Otherwise a new dialog from the same builder appears, so Retry can
				// repeat.
				if (!isNetworkAvailable(context)) {
					alertDialog.show();
				}
			}
		});
		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
