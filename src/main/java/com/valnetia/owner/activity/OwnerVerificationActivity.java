/*
 * Lets the owner type the code they were sent, or ask for a new one, using the owner API key from
 * shared preferences. A Verify tap runs Verification with the trimmed code. Only its onSuccess
 * starts GetUnreadMessageCount, and only that task's completion sets the flag and opens the menu
 * tab in a fresh task. Both buttons first check the network and stop with an alert when there is
 * none.
 */
package com.valnetia.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.asynctask.GetUnreadMessageCount;
import com.valnetia.asynctask.ResendVerificationCode;
import com.valnetia.asynctask.Verification;

/**
 * Owner account verification, after registration or an unverified login. The right code verifies
 * the account (FLAG_KEY 1), stores the unread count and opens the menu tab as a verified login does.
 */
public class OwnerVerificationActivity extends ActionBarActivity implements View.OnClickListener {

	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	private EditText edtCode;
	private String apiValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_login);
		setContentView(R.layout.verification);
		edtCode = (EditText) findViewById(R.id.editTextCode);
		Button btnVerify = (Button) findViewById(R.id.buttonVerify);
		TextView txtResend = (TextView) findViewById(R.id.textResend);
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// Read once here; the verify, unread-count and resend tasks all reuse this value.
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);
		btnVerify.setOnClickListener(this);
		txtResend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The check sits before the switch, so neither button starts a request while offline.
		if (!ConnectivityController.isNetworkAvailable(OwnerVerificationActivity.this)) {
			ConnectivityController.showAlartDialog(OwnerVerificationActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
			return;
		}
		switch (v.getId()) {
		case R.id.buttonVerify:
			new Verification(this, apiValue) {
				@Override
				protected void onSuccess() {
					new GetUnreadMessageCount(OwnerVerificationActivity.this, apiValue,
							"UNREAD_MESSAGE_COUNT") {
						@Override
						protected void onPostExecute(String count) {
							// super is called first so the count task's own result handling runs
							// before the flag is set and the screen changes.
							super.onPostExecute(count);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("FLAG_KEY", 1);
							editor.commit();
							Intent intent = new Intent(OwnerVerificationActivity.this, AddMenuActivity.class);
							// NEW_TASK together with CLEAR_TASK empties the back stack, so Back
							// from the menu cannot return here or to login.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();
						}
					}.execute();
				}
			}.execute(edtCode.getText().toString().trim());
			break;
		case R.id.textResend:
			// This only requests a new code; the screen stays open so the code can be typed in.
			new ResendVerificationCode(this, apiValue).execute();
			break;
		default:
			break;
		}
	}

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
