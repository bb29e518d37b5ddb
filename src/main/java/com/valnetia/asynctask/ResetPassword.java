package com.valnetia.asynctask;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sets a new password with the reset code (execute(email, reset_code, password)), no key; on
 * success it says so and closes the screen, back to the login that opened it.
 */
public class ResetPassword extends Verification {

	public ResetPassword(Activity activity) {
		super(activity, null);
	}

	@Override
	protected Integer doInBackground(String... params) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("email", params[0]));
		nameValuePair.add(new BasicNameValuePair("reset_code", params[1]));
		nameValuePair.add(new BasicNameValuePair("password", params[2]));
		return post("reset_password", nameValuePair);
	}

	@Override
	protected String failure(int responseCode) {
		return responseCode == 400 ? "The reset code is incorrect."
				: "Oops! Something went wrong. Please try again.";
	}

	@Override
	protected void onSuccess() {
		Toast.makeText(mActivity.getApplicationContext(), "Your password has been reset successfully.",
				Toast.LENGTH_SHORT).show();
		mActivity.finish();
	}
}
