package com.valnetia.seeker.activity;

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

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.ForgotPasswordActivity;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.models.SelectedItems;
import com.valnetia.seeker.models.FavTrucks;
import com.valnetia.utils.SetBadge;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen for seekers. A successful login either sends an unverified account to verification,
 * or runs three tasks in a chain for a verified one: login, then unread count, then favourite
 * trucks. Only after that does it leave the screen.
 */
public class SeekerLoginActivity extends ActionBarActivity {

	private EditText id;
	private EditText password;
	private AlertDialog.Builder builder;
	private Button btnlogin;
	private HttpResponse response;
	private String content;
	private String userid;
	private String userpassword;
	private String urlLogin = ConstantUtills.FOODTUCK_ROOT_PATH + "login";
	private int responseCode;
	/**
	 * Sent as user_type_id on login. The same "1" is stored as USER_ID_KEY after login.
	 */
	private String user_id = "1";
	private String truckname;
	private Button btnregis;
	private String email;
	private String contact;
	private String typeid;
	private String address;
	private ProgressDialog pDialog;
	private String apikeyfinal;
	private SharedPreferences preferences;
	private String longitude;
	private String lat;
	private String ID;
	private String name;
	private ArrayList<FavTrucks> favTruckLIst;
	private Intent intent;
	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Set in onCreate so SetBadge can reach this activity from the unread-count task.
	 */
	public static Activity seekerLoginActivity;
	private int flg;
	private ActionBar actionBar;
	public String unread_msg_count;
	public String country_calling_code;
	private HashMap<String, SelectedItems> items = new HashMap<String, SelectedItems>();
	public String country_short_code;
	public int responseCodeForTruck;
	public String country_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_login);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);

		setContentView(R.layout.ownerlogin);

		btnlogin = (Button) findViewById(R.id.buttonlogin);
		btnregis = (Button) findViewById(R.id.button2);
		id = (EditText) findViewById(R.id.editTextmail);
		password = (EditText) findViewById(R.id.editTextpassword);
		builder = new AlertDialog.Builder(this);
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// May be null when no object id has been stored yet. It is sent as parse_objectId either
		// way.
		ID = preferences.getString("OBJECT_ID", null);
		seekerLoginActivity = this;
		intent = getIntent();
		items = (HashMap<String, SelectedItems>) intent
				.getSerializableExtra("SELECTEDITEMS");

		btnlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ConnectivityController.isNetworkAvailable(SeekerLoginActivity.this)) {
					showAlartDialog(SeekerLoginActivity.this, "Internet connection",
							"There is either low or no internet connectivity.");
				} else {
					userid = id.getText().toString().trim();
					userpassword = password.getText().toString().trim();

					Pattern pattern;
					Matcher matcher;
					String emailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";
					pattern = Pattern.compile(emailPattern);
					matcher = pattern.matcher(userid);
					// The empty check runs before the pattern check so a blank field gets its own
					// message.
					if (userid.equals("")) {
						AlertDailog.showFeildVacentAlert(SeekerLoginActivity.this,
								"Please enter your email address.", null);
					} else if (!matcher.matches()) {
						AlertDailog.showFeildVacentAlert(SeekerLoginActivity.this,
								"Please enter a valid email address.",
								null);
					} else if (userpassword.equals("")) {
						AlertDailog.showFeildVacentAlert(SeekerLoginActivity.this,
								"Please enter your password.", null);
					} else {
						id.clearFocus();
						password.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(id.getWindowToken(), 0);
						LoginUser login = new LoginUser();
						login.execute();
					}
				}
			}

		});

		btnregis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(SeekerLoginActivity.this,
						SeekerRegistrationActivity.class);
				// "messageInbox" and "No" are passed on as they are, and a missing extra as
				// "messageInbox". Any other value is sent as "NoInbox" together with the selected items.
				if (intent.getStringExtra("MessageInbox") == null
						|| intent.getStringExtra("MessageInbox").equals("messageInbox")) {
					in.putExtra("MessageInbox", "messageInbox");
				} else if (intent.getStringExtra("MessageInbox").equals("No")) {
					in.putExtra("MessageInbox", "No");
				} else {
					in.putExtra("MessageInbox", "NoInbox");
					in.putExtra("SELECTEDITEMS", items);
				}
				startActivity(in);
			}
		});
		pDialog = new ProgressDialog(this);
		TextView loginText = (TextView) findViewById(R.id.textViewLogin);
		loginText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeekerLoginActivity.this,
						ForgotPasswordActivity.class);
				// Marks this as the seeker flow rather than the owner flow.
				intent.putExtra("IsOwner", false);
				if ("messageInbox".equals(getIntent().getStringExtra("MessageInbox"))) {
					intent.putExtra("MessageInbox", "messageInbox");
				} else {
					intent.putExtra("MessageInbox", "Menu");
				}
				startActivity(intent);
			}
		});

	}

	private void showAlartDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					// Retry shows the dialog again only while still offline. Otherwise the dialog
					// just closes.
					public void onClick(DialogInterface dialog, int which) {
						// Show the dialog again while there is still no connection
						if (!ConnectivityController.isNetworkAvailable(SeekerLoginActivity.this)) {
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
		alertDialog.show();
	}

	/**
	 * Stores its parsed results in fields of the activity. onPostExecute reads them on the UI
	 * thread.
	 */
	class LoginUser extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlLogin);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("email", userid));
			nameValuePair.add(new BasicNameValuePair("password", userpassword));
			nameValuePair.add(new BasicNameValuePair("user_type_id", user_id));
			nameValuePair.add(new BasicNameValuePair("parse_objectId", ID));
			try {

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			try {

				response = httpClient.execute(httpPost);
				// This field is shared. GetUnreadMessageCount overwrites it later in the chain.
				responseCode = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
				if (responseCode == 200) {

					JSONObject jsonObj = null;

					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException e1) {

						e1.printStackTrace();
						// Not JSON: counted as a failed request.
						responseCode = 0;
						return null;
					}

					try {

						// A missing key throws here and skips every field after it. flg then keeps
						// its previous value, which is 0 on a first attempt.
						typeid = jsonObj.getString("user_type_id");
						jsonObj.getString("user_id");
						name = jsonObj.getString("name");
						email = jsonObj.getString("email");
						contact = jsonObj.getString("contact");
						address = jsonObj.getString("address");
						apikeyfinal = jsonObj.getString("api_key");
						lat = jsonObj.getString("latitude");
						longitude = jsonObj.getString("longitude");
						flg = jsonObj.getInt("verified_flag");
						country_calling_code = jsonObj
								.getString("country_calling_code");
						country_short_code = jsonObj
								.getString("country_short_code");
						country_name = jsonObj.getString("country_name");

						jsonObj.getString("in_app_purchase_flag");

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
			// On a verified login the progress dialog stays up. getFavTruck dismisses it at the
			// end of the chain.
			if (responseCode == 200 && flg == 1) {

				GetUnreadMessageCount unreadMessageCount = new GetUnreadMessageCount();
				unreadMessageCount.execute();

			}

			// An unverified account has its profile stored here and goes to verification without
			// loading the count or the favourites.
			if (responseCode == 200 && flg == 0) {

				if (pDialog.isShowing()) {

					pDialog.dismiss();
				}

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("API_KEY_FINAL", apikeyfinal);
				editor.putString("USER_ID", typeid);
				editor.putString("NAME_KEY", name);
				editor.putString("USER_ID_KEY", "1");
				editor.putString("EMAIL_KEY", email);
				editor.putString("CONTACT_KEY", contact);
				editor.putInt("FLAG_KEY_For_SEEKER", flg);
				editor.putString("ADDRESS", address);
				editor.putBoolean("LOGIN",true);
				editor.putString("CALCODE", country_calling_code);
				editor.putString("SHORTCODE", country_short_code);
				editor.putString("CountryName", country_name);
				editor.commit();

				Intent in = getIntent();
				Intent intent = new Intent(SeekerLoginActivity.this,
						SeekerVerificationActivity.class);
				intent.putExtra("Login", "Yes");
				// A missing MessageInbox extra is treated like "messageInbox". Any unrecognised
				// value leads to ConfirmForLogin with the selected items.
				if ("messageInbox".equals(in.getStringExtra("MessageInbox"))) {
					intent.putExtra("MessageInbox", "messageInbox");
				} else if ("No".equals(in.getStringExtra("MessageInbox"))) {
					intent.putExtra("MessageInbox", "No");
				} else if (in.getStringExtra("MessageInbox") == null) {
					intent.putExtra("MessageInbox", "messageInbox");
				} else {
					intent.putExtra("SELECTEDITEMS", items);
					intent.putExtra("MessageInbox", "ConfirmForLogin");
				}
				startActivity(intent);
				finish();
			}
			// 401 has its own alert. Any other failure, a network error (0) included, gets the general one.
			if (responseCode == 401) {
				if (pDialog.isShowing()) {

					pDialog.dismiss();
				}
				AlertDailog.showFeildVacentAlert(SeekerLoginActivity.this,
						"The email address or password is incorrect.", null);

			} else if (responseCode != 200) {

				if (pDialog.isShowing()) {

					pDialog.dismiss();
				}
				AlertDailog.showFeildVacentAlert(SeekerLoginActivity.this,
						"Oops! Something went wrong. Please try again.",
						null);
			}
		}

	}

	/**
	 * Sends the api key as a header. Only a 200 reply moves the chain on to the favourite trucks; any
	 * other outcome closes the progress dialog and shows the general alert.
	 */
	class GetUnreadMessageCount extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			String urlGetCount = ConstantUtills.FOODTUCK_ROOT_PATH + "get_unread_msg_count";
			HttpClient httpClient = new DefaultHttpClient();
			preferences = getSharedPreferences(MyPREFERENCES,
					Context.MODE_PRIVATE);
			HttpGet httpGet = new HttpGet(urlGetCount);
			httpGet.addHeader(getResources().getString(R.string.api_header),
					apikeyfinal);
			try {

				response = httpClient.execute(httpGet);
				responseCode = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());

				if (responseCode == 200) {
					JSONObject jsonObj = new JSONObject(content);
					unread_msg_count = jsonObj.getString("unread_msg_count");

				}

			} catch (IOException e) {

				e.printStackTrace();
				responseCode = 0;
			} catch (JSONException e) {
				e.printStackTrace();
				responseCode = 0;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (responseCode == 200) {

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("MsgCount", unread_msg_count);
				editor.commit();
				// parseInt throws if the server sends anything other than an integer string.
				SetBadge.setBadge(seekerLoginActivity,Integer.parseInt(unread_msg_count));
				getFavTruck favTruck = new getFavTruck();
				favTruck.execute();

			} else {
				if (pDialog.isShowing()) {

					pDialog.dismiss();
				}
				AlertDailog.showFeildVacentAlert(SeekerLoginActivity.this,
						"Oops! Something went wrong. Please try again.",
						null);
			}
		}

	}

	/**
	 * Uses its own responseCodeForTruck so the favourites status does not replace responseCode.
	 * onPostExecute still needs responseCode.
	 */
	class getFavTruck extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String urlGetFavTrucks = ConstantUtills.FOODTUCK_ROOT_PATH + "get_favorite_trucks";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlGetFavTrucks);
			httpPost.addHeader(getResources().getString(R.string.api_header),
					apikeyfinal);
			// A new list is made on every run. If parsing fails partway through the array, the
			// trucks read before the failure are kept.
			favTruckLIst = new ArrayList<FavTrucks>();

			try {
				HttpResponse response = httpClient.execute(httpPost);
				responseCodeForTruck = response.getStatusLine().getStatusCode();

				if (responseCodeForTruck == 200) {

					String content = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException e1) {
						e1.printStackTrace();
						// Not JSON: counted as a failed request, so the login goes on without favourites.
						responseCodeForTruck = 0;
						return null;
					}

					try {
						JSONArray fevourite_trucks = jsonObj
								.getJSONArray("favorite_trucks");
						for (int i = 0; i < fevourite_trucks.length(); i++) {
							JSONObject c = fevourite_trucks.getJSONObject(i);
							FavTrucks favTrucks = new FavTrucks();
							favTrucks.setTruck_id(c.getInt("truck_id"));
							favTrucks.setMeal_category(c
									.getString("meal_category"));
							favTrucks.setLatitude(c.getDouble("latitude"));
							favTrucks.setLongitude(c.getDouble("longitude"));
							favTrucks.setTruck_name(c.getString("truck_name"));
							favTruckLIst.add(favTrucks);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.d("Http Response:", response.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {

				pDialog.dismiss();
			}

			if (responseCodeForTruck == 200)
			{
				// Saved only on a 200 reply. If parsing failed partway, the partial list is saved
				// as well.
				MyTruckDao.getInstance(SeekerLoginActivity.this)
						.insertOrReplaceMyTruck(favTruckLIst);
			}

			// At this point responseCode holds the unread-count status, which has already been 200
			// for this task to start. flg still comes from the login reply.
			if (responseCode == 200 && flg == 1) {

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("USER_ID", typeid);
				editor.putString("API_KEY_FINAL", apikeyfinal);
				editor.putString("NAME_KEY", name);
				editor.putString("FOOD_TRUCK_NAME_KEY", truckname);
				editor.putString("EMAIL_KEY", email);
				editor.putString("CONTACT_KEY", contact);
				editor.putString("ADDRESS", address);
				editor.putInt("FLAG_KEY_For_SEEKER", flg);
				editor.putString("CALCODE", country_calling_code);
				editor.putString("SHORTCODE", country_short_code);
				editor.putString("USER_ID_KEY", "1");
				editor.putString("CountryName", country_name);
				editor.commit();

				Intent in = getIntent();
				// With no MessageInbox extra, the inbox opens and the home screen is left alone.
				// The branches below also finish HomeScreenActivity through its static reference.
				if (in.getStringExtra("MessageInbox") == null) {
					intent = new Intent(SeekerLoginActivity.this,
							SeekerInboxMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();

				} else if (in.getStringExtra("MessageInbox").equals("messageInbox")) {
					intent = new Intent(SeekerLoginActivity.this,
							SeekerInboxMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					HomeScreenActivity.homeScreen.finish();
					finish();
				} else if (in.getStringExtra("MessageInbox").equals("No")) {
					intent = new Intent(SeekerLoginActivity.this,
							AddToFavouriteActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					HomeScreenActivity.homeScreen.finish();
					finish();
				} else {
					intent = new Intent(SeekerLoginActivity.this,
							OrderConfirmActivity.class);
					intent.putExtra("SELECTEDITEMS", items);
					startActivity(intent);
					HomeScreenActivity.homeScreen.finish();
					finish();

				}

			}
		}
	}

	/**
	 * Starts the analytics session. onStop ends it, so the two calls stay paired.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.flury_api_key));

	}

	@Override
	protected void onStop() {

		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	/**
	 * The transition is set before super.onPause so the slide-out animation applies when this
	 * screen leaves.
	 */
	@Override
	protected void onPause() {

		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);

		super.onPause();
	}

}
