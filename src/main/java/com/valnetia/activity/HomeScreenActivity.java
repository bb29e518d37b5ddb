/*
 * The logged-out entry point. One button opens the owner login and the other the seeker map. The
 * static homeScreen lets the login screens finish this activity after a successful login. Each
 * visit to the screen is wrapped in a Flurry session between onStart and onStop.
 */
package com.valnetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.owner.activity.OwnerLoginActivity;
import com.valnetia.seeker.activity.SeekerMapActivity;

/**
 * Logged-out start: the truck owner goes to the owner login, the food seeker to the map. The login
 * screens finish this screen through homeScreen once a login succeeds.
 */
public class HomeScreenActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance, so other screens can finish it.
	 */
	public static Activity homeScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		// Set on every creation, so it always points at the newest home screen.
		homeScreen = this;
		Button btnOwner = (Button) findViewById(R.id.buttonOwner);
		Button btnSeeker = (Button) findViewById(R.id.buttonSeeker);
		btnOwner.setOnClickListener(this);
		btnSeeker.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOwner:
			startActivity(new Intent(HomeScreenActivity.this, OwnerLoginActivity.class));
			break;
		case R.id.buttonSeeker:
			startActivity(new Intent(HomeScreenActivity.this, SeekerMapActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session opens in onStart and closes in onStop, so each visible period counts
		// as one session.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
