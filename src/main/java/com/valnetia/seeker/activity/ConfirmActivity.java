/*
 * Shows the confirm layout under a custom action bar whose title is turned back on as
 * "Confirmation". A Flurry session is opened in onStart with the key from resources and ended in
 * onStop, so each visible period of the screen counts as one session.
 */
package com.valnetia.seeker.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;

public class ConfirmActivity extends ActionBarActivity{
	ActionBar actb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm);
		
		actb=getSupportActionBar();
		actb.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actb.setTitle("                   Confirmation");
		actb.setDisplayShowTitleEnabled(true);
	}
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString((R.string.flury_api_key)));
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
