package com.valnetia.asynctask;

import android.app.Activity;

import com.valnetia.activity.AlertDailog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Asks the server for a new verification code (execute()), answered as Verification answers.
 */
public class ResendVerificationCode extends Verification {

	public ResendVerificationCode(Activity activity, String apiKey) {
		super(activity, apiKey);
	}

	@Override
	protected Integer doInBackground(String... params) {
		return post("resend_verification_code", new ArrayList<NameValuePair>());
	}

	@Override
	protected void onSuccess() {
		AlertDailog.showFeildVacentAlert(mActivity, "A new verification code has been sent.", null);
	}
}
