/*
 * Shows the seeker's profile from the server and sends the edited name, contact and address back.
 * onCreate reads the saved API key and, when online, starts GetUserInfo, which fills the fields
 * once the GET returns. Done reads the trimmed fields on the UI thread and starts
 * updateUserProfile, which on a 200 response also stores the values in the preferences and closes
 * the screen. Both tasks share the progress dialog and responseCode, and both send any non-200
 * status to showError.
 */
package com.valnetia.seeker.activity;

import com.valnetia.utils.ConstantUtills;
import com.valnetia.utils.HttpClientUtil;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seeker's My Profile: name, contact, email, address and country from the server; Done saves
 * the name, contact and address.
 */
public class SeekerDetailsActivity extends ActionBarActivity {

	/**
	 * The same preference file name is used by SeekerVerificationActivity, so the API key saved
	 * there can be read here.
	 */
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	private String apiValue;
	private EditText edtFullName, edtContact, edtEmail, edtAddress;
	private TextView txtCountry;
	private ProgressDialog pDialog;
	/**
	 * Status of the latest request from either task. doInBackground writes it and onPostExecute
	 * and showError read it: 200 is success and 401 shows the token-expired dialog.
	 */
	private int responseCode;
	/**
	 * Written by GetUserInfo on the background thread and copied into the views in onPostExecute,
	 * which runs on the UI thread.
	 */
	private String name, contact, email, address, countryName;
	/**
	 * Captured on the UI thread before updateUserProfile starts, so doInBackground never reads
	 * views. The same values are written to the preferences after a 200 response.
	 */
	private String updateName, updateContact, updateAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeker_details);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Pairs with the pull-out animation set in onPause.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		actionBar.setCustomView(R.layout.action_bar_user_details);
		edtFullName = (EditText) findViewById(R.id.editTextFullName);
		edtContact = (EditText) findViewById(R.id.editTextContact);
		edtEmail = (EditText) findViewById(R.id.editTextEmail);
		edtAddress = (EditText) findViewById(R.id.editTextAddress);
		txtCountry = (TextView) findViewById(R.id.textCountryNameTobeDisplayed);
		Button btnUpdate = (Button) findViewById(R.id.done);
		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		// Null when no key has been saved. It goes out as a request header in both tasks.
		apiValue = preferences.getString("API_KEY_FINAL", null);
		// One dialog serves both tasks. Each task shows it in onPreExecute and dismisses it in
		// onPostExecute.
		pDialog = new ProgressDialog(this);

		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, nothing is read or sent and only the alert is shown.
				if (!ConnectivityController.isNetworkAvailable(SeekerDetailsActivity.this)) {
					ConnectivityController.showAlartDialog(SeekerDetailsActivity.this, "Internet connection",
							"There is either low or no internet connectivity.");
				} else {
					// Trimmed, so " Bo Kim " is sent as "Bo Kim".
					updateName = edtFullName.getText().toString().trim();
					updateContact = edtContact.getText().toString().trim();
					updateAddress = edtAddress.getText().toString().trim();
					new updateUserProfile().execute();
				}
			}
		});

		if (!ConnectivityController.isNetworkAvailable(SeekerDetailsActivity.this)) {
			ConnectivityController.showAlartDialog(SeekerDetailsActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
		} else {
			// The profile is fetched only when online; offline, the fields keep their layout
			// defaults.
			new GetUserInfo().execute();
		}
	}

	class GetUserInfo extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(ConstantUtills.FOODTUCK_ROOT_PATH + "get-user-profile");
			// The header name comes from the api_header string resource and its value is the
			// stored API key.
			httpGet.addHeader(getResources().getString(R.string.api_header), apiValue);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				// The status is recorded before any parsing, so a non-200 status still reaches
				// showError in onPostExecute.
				responseCode = response.getStatusLine().getStatusCode();
				String content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
				// The body is parsed only on 200. getString throws JSONException for a missing
				// key; that exception is caught and printed.
				if (responseCode == 200) {
					JSONObject jsonObj = new JSONObject(content);
					name = jsonObj.getString("name");
					email = jsonObj.getString("email");
					contact = jsonObj.getString("contact");
					address = jsonObj.getString("address");
					countryName = jsonObj.getString("country_name");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Guarded so that dismissing a dialog that is not showing is never attempted.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (responseCode == 200) {
				edtFullName.setText(name);
				edtContact.setText(contact);
				edtEmail.setText(email);
				edtAddress.setText(address);
				txtCountry.setText(countryName);
			} else {
				showError();
			}
		}
	}

	class updateUserProfile extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// Form keys sent to update_user_profile: full_name, contact and address.
			nameValuePair.add(new BasicNameValuePair("full_name", updateName));
			nameValuePair.add(new BasicNameValuePair("contact", updateContact));
			nameValuePair.add(new BasicNameValuePair("address", updateAddress));
			// Reset so that a null response (HttpClientUtil.post returns null on IOException) is
			// not read as an earlier 200 and goes to the general error instead.
			responseCode = 0;
			// HttpClientUtil.post puts apiValue in the "Authorization" header; null means no extra
			// headers.
			HttpResponse response = HttpClientUtil.post(ConstantUtills.FOODTUCK_ROOT_PATH + "update_user_profile",
					nameValuePair, apiValue, null);
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
				Log.d("Http Response:", response.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (responseCode == 200) {
				Toast.makeText(getApplicationContext(), "Your profile have been updated successfully.",
						Toast.LENGTH_SHORT).show();
				// Stored only after the server has accepted the update, so the saved copies match
				// what was sent.
				Editor editor = preferences.edit();
				editor.putString("NAME_KEY", updateName);
				editor.putString("CONTACT_KEY", updateContact);
				editor.putString("ADDRESS", updateAddress);
				// commit writes the values synchronously, before finish closes the screen.
				editor.commit();
				finish();
			} else {
				showError();
			}
		}
	}

	/**
	 * 401 shows the token-expired dialog; any other failure the general error.
	 */
	private void showError() {
		// A 401 status leads to the token-expired dialog, which is given the "FLAG_KEY_For_SEEKER"
		// key; every other status, 0 included, gets the general error.
		if (responseCode == 401) {
			AlertDailog.showTokenExpired(SeekerDetailsActivity.this, "FLAG_KEY_For_SEEKER");
		} else {
			AlertDailog.showFeildVacentAlert(SeekerDetailsActivity.this,
					"Oops! Something went wrong. Please try again.", null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A Flurry session is opened on each onStart and closed in onStop.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		// The exit animation is set before super.onPause so it applies as the screen leaves.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}
}
