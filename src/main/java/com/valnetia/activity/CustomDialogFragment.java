/*
 * Offers a share target chosen among chat apps. Arguments carry a boolean per entry of PACKAGES
 * and a title. onCreateDialog keeps the packages whose flag is set, looks up each one's label, and
 * shows them as a list. A tap sends the fixed promotion text as plain text to the chosen package.
 */
package com.valnetia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.valnetia.R;

import java.util.ArrayList;

/**
 * Lists the installed chat apps (flags in "appArray", in the order of PACKAGES) under the title
 * "FoodTruckActicity"; the one picked gets the app's promotion text.
 */
public class CustomDialogFragment extends DialogFragment {

	/**
	 * The order is fixed: appArray[i] is the flag for PACKAGES[i], so entries can only be added at
	 * the end together with the flag arrays built by callers.
	 */
	private static final String[] PACKAGES = { "com.bsb.hike", "com.viber.voip",
			"jp.naver.line.android", "com.skype.raider", "com.facebook.orca",
			"org.telegram.messenger", "com.tencent.mm" };
	/**
	 * The text sent as EXTRA_TEXT to whichever app is picked.
	 */
	private String dataToShare = "Get 'ValneTia' App to locate and order food from Food Trucks using real-time data. \n http://www.valnetia.com";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The "appArray" argument must exist and hold at least PACKAGES.length entries, or the
		// loop below fails.
		boolean[] appArray = getArguments().getBooleanArray("appArray");
		PackageManager pm = getActivity().getPackageManager();
		final ArrayList<String> packages = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < PACKAGES.length; i++) {
			if (appArray[i]) {
				packages.add(PACKAGES[i]);
				try {
					// Shows the app's own label from the PackageManager.
					names.add(pm.getApplicationLabel(pm.getApplicationInfo(PACKAGES[i], 0)).toString());
				} catch (PackageManager.NameNotFoundException e) {
					// If the package is not installed, the raw package name is listed instead, so
					// the list still lines up with packages.
					names.add(PACKAGES[i]);
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog title is the string stored under the "FoodTruckActicity" argument key.
		builder.setTitle(getArguments().getString("FoodTruckActicity"));
		builder.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_chat_app,
				R.id.textAppName, names), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, dataToShare);
				// packages and names were filled in the same steps, so the clicked index which
				// picks the matching package. setPackage limits the send to that one app.
				intent.setPackage(packages.get(which));
				startActivity(intent);
			}
		});
		return builder.create();
	}
}
