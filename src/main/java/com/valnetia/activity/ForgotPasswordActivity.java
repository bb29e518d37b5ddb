/*
 * Runs the two-step password reset. A send-code click checks the network, validates the email and
 * runs ForgotPassword with the email and user type. Its onSuccess reveals the hidden reset
 * section. A reset click sends the stored email, the code and the new password through
 * ResetPassword. The email field holds the address from the last send-code click, so the reset
 * step always uses that address.
 */
package com.valnetia.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.asynctask.ForgotPassword;
import com.valnetia.asynctask.ResetPassword;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Forgot password for both logins. The "IsOwner" extra picks the user type ("2" owner, "1"
 * seeker). The email gets a reset code; the code and a new password reset it, then the screen
 * closes back to the login that opened it.
 */
public class ForgotPasswordActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText edtEmail, edtCode, edtPassword;
	private LinearLayout resetLayout;
	private String email;
	private String userTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_login);
		// pull_in_from_left slides this screen in; onPause plays the matching pull_out_to_left.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.forgot_password);

		edtEmail = (EditText) findViewById(R.id.editTextmail);
		edtCode = (EditText) findViewById(R.id.editTextCode);
		edtPassword = (EditText) findViewById(R.id.editTextpassword);
		resetLayout = (LinearLayout) findViewById(R.id.resetLayout);
		Button btnSendCode = (Button) findViewById(R.id.buttonSendCode);
		Button btnReset = (Button) findViewById(R.id.buttonReset);
		// The code and new-password fields stay hidden until a code has been sent successfully.
		resetLayout.setVisibility(View.GONE);
		// The user type sent to the server: "2" when the IsOwner extra is true, "1" otherwise,
		// including when the extra is absent.
		userTypeId = getIntent().getBooleanExtra("IsOwner", false) ? "2" : "1";
		btnSendCode.setOnClickListener(this);
		btnReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One network check covers both buttons, so neither task starts while offline.
		if (!ConnectivityController.isNetworkAvailable(ForgotPasswordActivity.this)) {
			ConnectivityController.showAlartDialog(ForgotPasswordActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
			return;
		}
		switch (v.getId()) {
		case R.id.buttonSendCode:
			// Stored in a field because the reset step reuses it rather than reading the email box
			// again.
			email = edtEmail.getText().toString().trim();
			Pattern pattern = Pattern
					.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
			Matcher matcher = pattern.matcher(email);
			// The empty case is checked first so an empty entry gets its own message rather than
			// the invalid-address one.
			if (email.equals("")) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Please enter your email address.", null);
			} else if (!matcher.matches()) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Please enter a valid email address.", null);
			} else {
				new ForgotPassword(this) {
					@Override
					protected void onSuccess() {
						// Showing the reset section before calling super lets the parent's success
						// handling run after the fields are visible.
						resetLayout.setVisibility(View.VISIBLE);
						super.onSuccess();
					}
				}.execute(email, userTypeId);
			}
			break;
		case R.id.buttonReset:
			String code = edtCode.getText().toString().trim();
			String newPassword = edtPassword.getText().toString().trim();
			// Only the new password is checked for emptiness before the request.
			if (newPassword.equals("")) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Please enter your password.", null);
			} else {
				new ResetPassword(this).execute(email, code, newPassword);
			}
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

	@Override
	protected void onPause() {
		// The screen slides back out to the left as it leaves.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}
}
