package com.valnetia.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valnetia.activity.AlertDailog;
import com.valnetia.utils.ConstantUtills;
import com.valnetia.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the code the server sent (execute(code)) with the user's key, behind "Please wait...", for
 * both verification screens. 200 calls onSuccess(), which the screen overrides; 401 shows the
 * token-expired dialog, any other status its failure() message. The other three account requests
 * are answered the same way.
 */
public class Verification extends AsyncTask<String, Void, Integer> {

	protected Activity mActivity;
	private String mApiKey;
	private ProgressDialog pDialog;

	public Verification(Activity activity, String apiKey) {
		this.mActivity = activity;
		this.mApiKey = apiKey;
		pDialog = new ProgressDialog(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("verification_code", params[0]));
		return post("verification", nameValuePair);
	}

	/**
	 * Posts the form with the key; returns the status, or 0 when no answer came.
	 */
	protected int post(String path, List<NameValuePair> nameValuePair) {
		HttpResponse response = HttpClientUtil.post(ConstantUtills.FOODTUCK_ROOT_PATH + path,
				nameValuePair, mApiKey, null);
		return response == null ? 0 : response.getStatusLine().getStatusCode();
	}

	@Override
	protected void onPostExecute(Integer responseCode) {
		super.onPostExecute(responseCode);
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (responseCode == 200) {
			onSuccess();
		} else if (responseCode == 401) {
			// Not logged in yet (the flags are still 0): only back to the start.
			AlertDailog.showTokenExpired(mActivity, null);
		} else {
			AlertDailog.showFeildVacentAlert(mActivity, failure(responseCode), null);
		}
	}

	/**
	 * The message for a status other than 200 and 401.
	 */
	protected String failure(int responseCode) {
		return responseCode == 400 ? "Please enter a valid verification code."
				: "Oops! Something went wrong. Please try again.";
	}

	/**
	 * The code was right: the account is verified.
	 */
	protected void onSuccess() {
	}
}
