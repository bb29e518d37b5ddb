package com.valnetia.seeker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valnetia.R;

/**
 * Screen with a message field and a send button.
 */
public class SeekerSendMessageActivity extends ActionBarActivity{
	ActionBar actionBar;
	Button   send,cancel;
	EditText edt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);

		actionBar=getSupportActionBar();
		// Only the custom view is shown, so the custom layout replaces the default title and home
		// icon.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_sendmessage);
		
		send=(Button) findViewById(R.id.send11);

		edt=(EditText) findViewById(R.id.send_msg);

		// Send opens ConfirmActivity without calling finish(), so Back from there returns here.
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(SeekerSendMessageActivity.this, ConfirmActivity.class));
				
			}
		});
		
		
	}
}
