/*
 * Checks the email and password typed on the owner login screen, posts them to the server's login
 * endpoint on a background task, and routes the user by the returned verified flag. The two
 * AsyncTask inner classes share this activity's fields: LoginUser fills responseCode, flg, the API
 * key and profile strings, and its onPostExecute reads them. With flag 1 it starts
 * GetUnreadMessageCount, which uses the API key to fetch the unread count, then saves the profile
 * to the "MyPrefs" preferences, opens the menu screen and finishes this activity. With flag 0 it
 * saves the same profile and opens the verification screen instead.
 */
package com.valnetia.owner.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.ForgotPasswordActivity;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.LoginResponse;
import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.owner.listener.OnLoginResponseListener;
import com.valnetia.utils.SetBadge;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerLoginActivity extends ActionBarActivity implements View.OnClickListener, OnLoginResponseListener {
	private EditText textid, password;
	private String userid, userpassword, ID;
	private ProgressDialog pDialog;
	/**
	 * owner_id is sent as user_type_id in every login request; content holds the raw response body
	 * and is overwritten by whichever task ran last.
	 */
	private String owner_id = "2", name, truckname, email, contact, content;
	private String apikeyfinal;
	/**
	 * responseCode is forced to 0 on a network or parse failure so onPostExecute shows the generic
	 * error; flg holds the verified flag, 1 for verified and 0 for not yet verified.
	 */
	private int responseCode, flg;
	private int responseCodeForUnread;
	private String typeid;
	/**
	 * JSON key names read from the login response body.
	 */
	private String USER_TYPE = "user_type_id";
	private String NAME = "name";
	private String TRUCK_NAME = "truck_name";
	private String EMAIL = "email";
	private String CONTACT = "contact";
	private String ADDRESS = "address";
	private String API_KEY = "api_key";
	private String LATITUDE = "latitude";
	private String LONGITUDE = "longitude";
	private String latitude, longitude;
	private String VERIFIED_FLAG = "verified_flag";
	/**
	 * Name of the private preference file that holds the stored object id and the saved owner
	 * profile.
	 */
	public static final String MyPREFERENCES = "MyPrefs";
	private String USER_ID = "user_id";
	private SharedPreferences preferences;
	public String unread_msg_count;
	/**
	 * Static handle to the current instance, set in onCreate and passed to SetBadge when the
	 * unread count arrives.
	 */
	public static Activity loginActivity;
	private String currency_symbol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_login);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.ownerlogin);
		Button btnlogin = (Button) findViewById(R.id.buttonlogin);
		Button btnregis = (Button) findViewById(R.id.button2);

		textid = (EditText) findViewById(R.id.editTextmail);
		password = (EditText) findViewById(R.id.editTextpassword);
		loginActivity = this;
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// Null when no object id was ever saved; it is still sent as parse_objectId in the login
		// form.
		ID = preferences.getString("OBJECT_ID", null);
		btnlogin.setOnClickListener(this);
		pDialog = new ProgressDialog(this);
		TextView loginText = (TextView) findViewById(R.id.textViewLogin);
		loginText.setOnClickListener(this);
		btnregis.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.buttonlogin:
			if (!ConnectivityController.isNetworkAvailable(OwnerLoginActivity.this)) {
				showAlartDialog(OwnerLoginActivity.this, "Internet connection",
						"There is either low or no internet connectivity.");
			} else {

				userid = textid.getText().toString().trim();
				userpassword = password.getText().toString().trim();

				Pattern pattern = Pattern
						.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
				Matcher matcher = pattern.matcher(userid);

				// Checks run in order (empty email, bad format, empty password), so only the first
				// problem is reported.
				if (userid.equals("")) {
					AlertDailog.showFeildVacentAlert(OwnerLoginActivity.this,
							"Please enter your email address.", null);
				} else if (matcher.matches() == false) {
					AlertDailog.showFeildVacentAlert(OwnerLoginActivity.this,
							"Please enter a valid email address.", null);
				} else if (userpassword.equals("")) {

					AlertDailog.showFeildVacentAlert(OwnerLoginActivity.this,
							"Please enter your password.", null);
				} else {
					// Clears focus and hides the keyboard before the blocking progress dialog
					// appears.
					textid.clearFocus();
					password.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textid.getWindowToken(), 0);
					new LoginUser().execute();
				}
			}
			break;
		case R.id.textViewLogin:
			Intent intent = new Intent(OwnerLoginActivity.this,
					ForgotPasswordActivity.class);
			// IsOwner tells the reset screen that the request comes from an owner account.
			intent.putExtra("IsOwner", true);
			startActivity(intent);
			break;
		case R.id.button2:
			startActivity(new Intent(OwnerLoginActivity.this,
					OwnerRegistrationActivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the credentials off the UI thread and leaves the outcome in the activity's fields for
	 * onPostExecute.
	 */
	class LoginUser extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please wait...");
			// Non-cancellable so the user cannot start a second login while one is running; it is
			// dismissed either in a branch below or by GetUnreadMessageCount.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String urlLogin = ConstantUtills.FOODTUCK_ROOT_PATH + "login";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlLogin);

			// The capacity is only an initial size; the list grows to hold the four pairs added
			// next.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			nameValuePair.add(new BasicNameValuePair("email", userid));
			nameValuePair.add(new BasicNameValuePair("password", userpassword));
			nameValuePair.add(new BasicNameValuePair("user_type_id", owner_id));
			nameValuePair.add(new BasicNameValuePair("parse_objectId", ID));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse response = httpClient.execute(httpPost);
				responseCode = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());

				// Only a 200 body is parsed; other status codes are left in responseCode for
				// onPostExecute to handle.
				if (responseCode == 200) {
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparsable 200 body is treated like a network failure.
						responseCode = 0;
						return null;

					}
					try {
						// userid is replaced by the server's user id, which is later saved under
						// USER_ID_KEY.
						userid = jsonObj.getString(USER_ID);
						typeid = jsonObj.getString(USER_TYPE);
						name = jsonObj.getString(NAME);
						truckname = jsonObj.getString(TRUCK_NAME);
						email = jsonObj.getString(EMAIL);
						contact = jsonObj.getString(CONTACT);
						// The address is read but not kept; if it is missing, getString throws
						// here and the fields after it stay unset.
						jsonObj.getString(ADDRESS);
						apikeyfinal = jsonObj.getString(API_KEY);
						latitude = jsonObj.getString(LATITUDE);
						longitude = jsonObj.getString(LONGITUDE);
						// If an earlier field is missing, this line is skipped and flg keeps its
						// previous value, 0 on first use.
						flg = jsonObj.getInt(VERIFIED_FLAG);
						currency_symbol = jsonObj.getString("currency_symbol");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				responseCode = 0;
			} catch (IOException e) {
				e.printStackTrace();
				responseCode = 0;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (responseCode == 200 && flg == 1) {
				// verified owner: fetch the unread count before opening the menu screen
				new GetUnreadMessageCount().execute();

			} else if (responseCode == 200 && flg == 0) {
				// Dismissed here because no second task runs on this path.
				pDialog.dismiss();
				Intent in = new Intent(OwnerLoginActivity.this,
						OwnerVerificationActivity.class);
				in.putExtra("login", "yes");
				startActivity(in);
				// Finishing the home screen removes it from the back stack behind the next screen.
				if (HomeScreenActivity.homeScreen != null) {
					HomeScreenActivity.homeScreen.finish();
				}

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("API_KEY_FOR_OWNER", apikeyfinal);
				// typeid is stored under "USER_ID" and the server user id under "USER_ID_KEY".
				editor.putString("USER_ID", typeid);
				editor.putString("NAME_KEY", name);
				editor.putString("FOOD_TRUCK_NAME_KEY", truckname);
				editor.putString("EMAIL_KEY", email);
				editor.putString("CONTACT_KEY", contact);
				editor.putInt("FLAG_KEY", flg);
				editor.putString("USER_ID_KEY", userid);
				editor.putString("LATITUDE", latitude);

				editor.putString("LONGITUDE", longitude);
				editor.putString("SYMBOL", currency_symbol);

				editor.commit();
				// Sends the coordinates the server returned, not a fresh device fix.
				UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest();
				updateLocationRequest.setLatitude(latitude);
				updateLocationRequest.setLongitude(longitude);
				UpdateLocationAsynckTask updateLocationAsynckTask = new UpdateLocationAsynckTask(
						OwnerLoginActivity.this, updateLocationRequest);
				updateLocationAsynckTask.execute();

			} else if (responseCode == 401) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}

				AlertDailog
						.showFeildVacentAlert(OwnerLoginActivity.this,
								"The email address or password is incorrect.",
								null);

			} else if (responseCode == 500 || responseCode == 202 || responseCode == 0) {

				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				AlertDailog.showFeildVacentAlert(OwnerLoginActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}

		}
	}

	/**
	 * Runs only after a verified login, using the API key LoginUser just stored in apikeyfinal.
	 */
	class GetUnreadMessageCount extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String urlGetCount = ConstantUtills.FOODTUCK_ROOT_PATH + "get_unread_msg_count";
			HttpClient httpClient = new DefaultHttpClient();
			preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
			HttpGet httpGet = new HttpGet(urlGetCount);
			// Header name comes from a string resource; its value is the owner's API key.
			httpGet.addHeader(getResources().getString(R.string.api_header),
					apikeyfinal);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				responseCodeForUnread = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
				if (responseCodeForUnread == 200) {
					JSONObject jsonObj = new JSONObject(content);
					unread_msg_count = jsonObj.getString("unread_msg_count");
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON failure sets 0, while an IOException leaves the earlier value in place.
				responseCodeForUnread = 0;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the dialog that LoginUser opened and left showing on the verified path.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// The count string is parsed for the badge, so "3" sets a badge of 3.
			if (responseCodeForUnread == 200) {
				SharedPreferences.Editor editor1 = preferences.edit();
				editor1.putString("UNREAD_MESSAGE_COUNT", unread_msg_count);
				SetBadge.setBadge(loginActivity,
						Integer.parseInt(unread_msg_count));
				editor1.commit();

			}

			// Rechecks the login fields set by LoginUser before opening the menu screen.
			if (responseCode == 200 && flg == 1) {
				Intent intent = new Intent(OwnerLoginActivity.this,
						AddMenuActivity.class);
				if (HomeScreenActivity.homeScreen != null) {
					HomeScreenActivity.homeScreen.finish();
				}
				startActivity(intent);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("USER_ID", typeid);
				editor.putString("API_KEY_FOR_OWNER", apikeyfinal);
				editor.putString("NAME_KEY", name);
				editor.putString("FOOD_TRUCK_NAME_KEY", truckname);
				editor.putString("EMAIL_KEY", email);
				editor.putString("CONTACT_KEY", contact);
				editor.putInt("FLAG_KEY", flg);
				editor.putString("USER_ID_KEY", userid);
				editor.putString("LATITUDE", latitude);

				editor.putString("LONGITUDE", longitude);
				editor.putString("SYMBOL", currency_symbol);

				editor.commit();
				// The activity finishes before the GPS check, but the tracker and location task
				// still take it as their context.
				OwnerLoginActivity.this.finish();
				GPSTracker gps = new GPSTracker(OwnerLoginActivity.this);

				// Uses the device's current fix when available; otherwise the user is asked to
				// enable GPS and no update is sent.
				if (gps.canGetLocation()) {
					Double latitude = gps.getLatitude();
					Double longitude = gps.getLongitude();
					UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest();
					updateLocationRequest.setLatitude(String.valueOf(latitude));
					updateLocationRequest.setLongitude(String
							.valueOf(longitude));
					UpdateLocationAsynckTask updateLocationAsynckTask = new UpdateLocationAsynckTask(
							OwnerLoginActivity.this, updateLocationRequest);
					updateLocationAsynckTask.execute();
				} else {
					gps.showAlertForGps();
				}
			}

		}

	}

	@Override
	public void OnLoginResponse(LoginResponse loginResponse) {
		Toast.makeText(getApplicationContext(), loginResponse.getUser_id(),
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Offline alert whose Retry button reopens the same dialog while there is still no network;
	 * once online it simply closes, and the user must press login again.
	 */
	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		alertDialog.setCancelable(false);

		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (!ConnectivityController
								.isNetworkAvailable(OwnerLoginActivity.this)) {
							alertDialog.show();
						}
					}
				});
		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session with the key from resources; onStop ends it.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		// Exit animation matching the entry animation set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}
}
