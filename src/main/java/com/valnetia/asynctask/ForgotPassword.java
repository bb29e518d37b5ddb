package com.valnetia.asynctask;

import android.app.Activity;

import com.valnetia.activity.AlertDailog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a reset code for the email of that user type (execute(email, user_type_id)), no key.
 * 200 says the code was sent and calls onSuccess(), which the screen overrides.
 */
public class ForgotPassword extends Verification {

	public ForgotPassword(Activity activity) {
		super(activity, null);
	}

	@Override
	protected Integer doInBackground(String... params) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("email", params[0]));
		nameValuePair.add(new BasicNameValuePair("user_type_id", params[1]));
		return post("forgot_password", nameValuePair);
	}

	@Override
	protected String failure(int responseCode) {
		return responseCode == 404 ? "This email address is not registered."
				: "Oops! Something went wrong. Please try again.";
	}

	@Override
	protected void onSuccess() {
		AlertDailog.showFeildVacentAlert(mActivity, "A reset code has been sent to your email address.", null);
	}
}
