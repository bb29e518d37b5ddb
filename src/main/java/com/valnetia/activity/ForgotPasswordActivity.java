package com.valnetia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.utils.ConstantUtills;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Forgot password for both logins. The "IsOwner" extra picks the user type ("2" owner, "1"
 * seeker). The email gets a reset code; the code and a new password reset it, then the screen
 * closes back to the login that opened it.
 */
public class ForgotPasswordActivity extends ActionBarActivity implements View.OnClickListener {

	private EditText edtEmail, edtCode, edtPassword;
	private LinearLayout resetLayout;
	private ProgressDialog pDialog;
	private String email, code, newPassword;
	private String userTypeId;
	private int responseCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_login);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.forgot_password);

		edtEmail = (EditText) findViewById(R.id.editTextmail);
		edtCode = (EditText) findViewById(R.id.editTextCode);
		edtPassword = (EditText) findViewById(R.id.editTextpassword);
		resetLayout = (LinearLayout) findViewById(R.id.resetLayout);
		Button btnSendCode = (Button) findViewById(R.id.buttonSendCode);
		Button btnReset = (Button) findViewById(R.id.buttonReset);
		resetLayout.setVisibility(View.GONE);
		userTypeId = getIntent().getBooleanExtra("IsOwner", false) ? "2" : "1";
		pDialog = new ProgressDialog(this);
		btnSendCode.setOnClickListener(this);
		btnReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ConnectivityController.isNetworkAvailable(ForgotPasswordActivity.this)) {
			showAlartDialog(ForgotPasswordActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
			return;
		}
		switch (v.getId()) {
		case R.id.buttonSendCode:
			email = edtEmail.getText().toString().trim();
			Pattern pattern = Pattern
					.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
			Matcher matcher = pattern.matcher(email);
			if (email.equals("")) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Please enter your email address.", null);
			} else if (!matcher.matches()) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Please enter a valid email address.", null);
			} else {
				new ForgotPassword().execute();
			}
			break;
		case R.id.buttonReset:
			code = edtCode.getText().toString().trim();
			newPassword = edtPassword.getText().toString().trim();
			if (newPassword.equals("")) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Please enter your password.", null);
			} else {
				new ResetPassword().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the form to the given path and keeps the status in responseCode.
	 */
	private void post(String path, List<NameValuePair> nameValuePair) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ConstantUtills.FOODTUCK_ROOT_PATH + path);
		responseCode = 0;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			responseCode = response.getStatusLine().getStatusCode();
			EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d("Http Response:", response.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showProgress() {
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	class ForgotPassword extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("email", email));
			nameValuePair.add(new BasicNameValuePair("user_type_id", userTypeId));
			post("forgot_password", nameValuePair);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (responseCode == 200) {
				resetLayout.setVisibility(View.VISIBLE);
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"A reset code has been sent to your email address.", null);
			} else if (responseCode == 404) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"This email address is not registered.", null);
			} else {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}
		}
	}

	class ResetPassword extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("email", email));
			nameValuePair.add(new BasicNameValuePair("reset_code", code));
			nameValuePair.add(new BasicNameValuePair("password", newPassword));
			post("reset_password", nameValuePair);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (responseCode == 200) {
				Toast.makeText(getApplicationContext(),
						"Your password has been reset successfully.", Toast.LENGTH_SHORT).show();
				finish();
			} else if (responseCode == 400) {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"The reset code is incorrect.", null);
			} else {
				AlertDailog.showFeildVacentAlert(ForgotPasswordActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}
		}
	}

	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!ConnectivityController.isNetworkAvailable(ForgotPasswordActivity.this)) {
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
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}
}
