package com.valnetia.seeker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;

/**
 * Shows a message in detail. Reply opens SeekerSendMessageActivity without passing any extras.
 */
public class SeekerMessageDetailsActivity extends ActionBarActivity {
	Button rply;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_message_details);

		rply = (Button) findViewById(R.id.Rpleseek);
		rply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SeekerMessageDetailsActivity.this,
						SeekerSendMessageActivity.class));

			}
		});
	}
	/**
	 * Starts the analytics session, which onStop ends. Both calls must stay in matching lifecycle
	 * callbacks.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {

		super.onStop();
		FlurryAgent.onEndSession(this);

	}

}
