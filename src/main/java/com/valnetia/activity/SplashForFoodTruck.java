package com.valnetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.valnetia.R;
import com.valnetia.owner.activity.InboxMessageActivity;
import com.valnetia.seeker.activity.SeekerInboxMessageActivity;
import com.valnetia.seeker.activity.SeekerMapActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashForFoodTruck extends Activity {

	/**
	 * Delay in milliseconds before the splash routes on, so 3000 is three seconds.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	private SharedPreferences preferences;
	private static final String MyPREFERENCES = "MyPrefs";
	private int flagValue;
	private int flagValueForseeker;
	private String typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Missing keys read as 0 and "0", which routes to HomeScreenActivity.
		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		flagValue = preferences.getInt("FLAG_KEY", 0);
		flagValueForseeker = preferences.getInt("FLAG_KEY_For_SEEKER", 0);
		typeId = preferences.getString("USER_ID_KEY", "0");

		final String action = getIntent().getAction();

		// Logs a Base64 SHA-1 digest of each signing certificate. Both exceptions are swallowed so
		// the splash still routes.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("MY KEY HASH fro ffod truck:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		// The two branches differ only in the seeker target. With an action it is
		// SeekerMapActivity; with none it is SeekerInboxMessageActivity.
		if (action != null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// check from preference to go on recieve inbox screen
					// according
					// to user type
					if (flagValue == 0 && flagValueForseeker == 0) {
						Intent i = new Intent(SplashForFoodTruck.this,
								HomeScreenActivity.class);
						// NEW_TASK with CLEAR_TOP starts the target as the base of a task. It
						// reuses a running instance instead of stacking a copy.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

					} else if (flagValueForseeker != 0
							&& typeId.equals("1")) {
						Intent i = new Intent(SplashForFoodTruck.this,
								SeekerMapActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} else if (flagValue != 0 && !typeId.equals("1")) {
						Intent i = new Intent(SplashForFoodTruck.this,
								InboxMessageActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} else {
						Intent i = new Intent(SplashForFoodTruck.this,
								HomeScreenActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
					// Removing the splash keeps Back from returning to it.
					finish();
				}
			}, SPLASH_TIME_OUT);
		} else if (action == null) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// check from preference to go on recieve inbox screen
					// according
					// to user type
					if (flagValue == 0 && flagValueForseeker == 0) {
						Intent i = new Intent(SplashForFoodTruck.this,
								HomeScreenActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

					} else if (flagValueForseeker != 0
							&& typeId.equals("1")) {
						Intent i = new Intent(SplashForFoodTruck.this,
								SeekerInboxMessageActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} else if (flagValue != 0 && !typeId.equals("1")) {
						Intent i = new Intent(SplashForFoodTruck.this,
								InboxMessageActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} else {
						Intent i = new Intent(SplashForFoodTruck.this,
								HomeScreenActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
					finish();

				}
			}, SPLASH_TIME_OUT);
		}
	}

}
