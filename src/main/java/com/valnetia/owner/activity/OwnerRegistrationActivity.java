/*
 * Runs the owner sign-up screen. When the screen opens it reads the device location once and, if
 * the network is up, loads the country and business-type lists from the server in two background
 * tasks. Each list is built off the UI thread and swapped into its field on the UI thread. The two
 * pickers write the chosen country codes and business id into shared fields, which start as "US",
 * "1" and "1". Done runs the form checks in a fixed order, then RegisterUser posts every field. On
 * a 201 reply it saves the returned key, user id and currency symbol in the "MyPrefs" preferences
 * and opens the verification screen.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.CustomAdapterForBusinessType;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.models.BuisinesType;
import com.valnetia.models.Countries;
import com.valnetia.owner.adapter.CustomAdapterForCountry;

import java.io.IOException;
import java.io.InputStream;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerRegistrationActivity extends ActionBarActivity implements
		View.OnClickListener {
	private TextView terms;
	private ListView list;
	private EditText edtftName;
	private EditText edtFullName;
	private EditText edtContact;
	private EditText edtEmail;
	private EditText edtPass;
	private EditText edtAddress;
	private EditText edtWebSite;
	private EditText edtTwitter;
	private EditText edtFaceBook;
	private EditText edtInstagram;

	private CheckBox radioButton;

	private HttpResponse response;
	private String ftName, fname, contacts, email, password, address, website,
			twitter, facebook, instagram, buisinesType;

	/**
	 * Endpoint RegisterUser posts the form to, built by appending "register-owner" to the shared
	 * server root.
	 */
	private String urlJsonObj = ConstantUtills.FOODTUCK_ROOT_PATH + "register-owner";
	private int responseCode;

	private TextView txtCountry;
	private TextView txtBusinessType;
	private ImageView imageCountryArrow;
	private ImageView imageBusinessArrow;
	/**
	 * Replaced as a whole by GetCountryName.onPostExecute; until then it is the empty list made in
	 * onCreate.
	 */
	private ArrayList<Countries> countryArrayList;
	private ArrayList<BuisinesType> buisinessArrayList;
	private GetCountryName getCountryName;
	private GetBuisinessType buisinessType;
	static String response1 = null;
	static InputStream is = null;
	private Button done;
	private String countryName;
	private String businessType;
	public String currencySymbol;

	public static final String MyPREFERENCES = "MyPrefs";
	/**
	 * Country short code and calling code sent with the registration; the country picker
	 * overwrites both from the chosen row.
	 */
	private String edtCountryCode;
	private String edtCountryCallingCode;

	/**
	 * Business type id sent as business_type_id; it stays "1" unless the business picker is used.
	 */
	private String edtbuisinessid;
	private SharedPreferences preferences;
	/**
	 * Value stored under "OBJECT_ID" in MyPrefs, sent as parse_objectId; it is null when nothing
	 * was stored.
	 */
	private String ID;
	public String user_id;
	private String content;
	private String key;
	private ProgressDialog pDialog;
	private String Id = "id";
	private String NAME = "name";
	/**
	 * Exposes the running instance through a static field, assigned in onCreate.
	 */
	public static Activity ownerRegistration;

	/**
	 * Both coordinates keep their default 0.0 when no location could be read in onCreate.
	 */
	double latitude;

	double longitude;
	public static final int GET = 1;
	public static final int POST = 2;
	private String countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_regis);
		actionBar.setTitle("Register");
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.ownerregistration);
		done = (Button) findViewById(R.id.done);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		edtftName = (EditText) findViewById(R.id.editTextFTName);
		edtFullName = (EditText) findViewById(R.id.editTextFullName);
		edtContact = (EditText) findViewById(R.id.editTextContact);
		edtEmail = (EditText) findViewById(R.id.editTextEmail);
		edtPass = (EditText) findViewById(R.id.editTextPass);
		edtWebSite = (EditText) findViewById(R.id.editTextWebSite);
		edtTwitter = (EditText) findViewById(R.id.editTextTwitter);
		edtFaceBook = (EditText) findViewById(R.id.editTextfacebook);
		edtInstagram = (EditText) findViewById(R.id.editTextInstagram);
		edtAddress = (EditText) findViewById(R.id.editTextAddress);
		txtCountry = (TextView) findViewById(R.id.textCountry);

		txtBusinessType = (TextView) findViewById(R.id.textBuisinessType);
		imageCountryArrow = (ImageView) findViewById(R.id.arrowImage);
		imageBusinessArrow = (ImageView) findViewById(R.id.arrowImage1);
		radioButton = (CheckBox) findViewById(R.id.radioButton);
		terms = (TextView) findViewById(R.id.tc);
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		// Read once here; RegisterUser sends this value even if it is null.
		ID = preferences.getString("OBJECT_ID", null);
		edtContact.setCursorVisible(true);
		countryArrayList = new ArrayList<Countries>();
		buisinessArrayList = new ArrayList<BuisinesType>();
		// Defaults used when the user never opens the country picker.
		edtCountryCode = "US";
		edtCountryCallingCode = "1";

		done.setOnClickListener(this);
		imageBusinessArrow.setOnClickListener(this);
		imageCountryArrow.setOnClickListener(this);
		edtbuisinessid = "1";
		ownerRegistration = this;
		// get location by latitude and longitude
		GPSTracker gps = new GPSTracker(this);
		// Location is taken only at creation time; when it is unavailable the GPS prompt is shown
		// and the coordinates stay 0.0.
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

		} else {

			gps.showAlertForGps();
		}

		RelativeLayout countryLayout = (RelativeLayout) findViewById(R.id.countryNameLayout);
		RelativeLayout buisinessLayout = (RelativeLayout) findViewById(R.id.bType);
		buisinessLayout.setOnClickListener(this);
		// register terms and condition textview
		terms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in1 = new Intent(OwnerRegistrationActivity.this,
						WebView1Activity.class);
				in1.putExtra("key1", 1);
				startActivity(in1);
			}
		});

		countryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				edtftName.clearFocus();
				// Hides the keyboard so the picker dialog is not covered while the list is shown.
				imm.hideSoftInputFromWindow(edtftName.getWindowToken(), 0);

				final AlertDialog alertDailog = new AlertDialog.Builder(
						OwnerRegistrationActivity.this).create();
				View convertView = getLayoutInflater().inflate(
						R.layout.layout_fragment, null);
				alertDailog.setView(convertView);
				list = (ListView) convertView
						.findViewById(R.id.listViewcountryList);
				// The adapter receives the list object current at click time; if the load has not
				// finished yet it is the empty initial list, and a later load replaces the field
				// rather than filling this list.
				CustomAdapterForCountry adapter = new CustomAdapterForCountry(
						OwnerRegistrationActivity.this, countryArrayList);
				list.setAdapter(adapter);
				TextView title = new TextView(OwnerRegistrationActivity.this);
				title.setText("Country");
				title.setGravity(Gravity.CENTER);
				title.setTextSize(20.00f);

				title.setPadding(10, 20, 10, 20);
				alertDailog.setCustomTitle(title);
				alertDailog.show();
				alertDailog.setCanceledOnTouchOutside(true);
				// Reads the name and calling code from the tapped row's views for display, but
				// takes the codes that are sent from the model at the same position.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView name = (TextView) view
								.findViewById(R.id.textCountry);
						TextView code = (TextView) view
								.findViewById(R.id.textCountryCode);
						countryName = name.getText().toString();
						countryCode = code.getText().toString();
						TextView display = (TextView) findViewById(R.id.textCountryNameTobeDisplayed);
						display.setText(countryName);
						TextView code_be_displayed = (TextView) findViewById(R.id.textCountryCodetobedisplayed);
						code_be_displayed.setText("+" + countryCode);
						edtCountryCode = countryArrayList.get(position)
								.getCountryShortCode();
						edtCountryCallingCode = countryArrayList.get(position)
								.getCountryCallingCode();
						alertDailog.dismiss();
						// Moves focus and the keyboard to the contact field, since a phone number
						// is normally entered right after the country.
						edtContact.requestFocus();
						imm.showSoftInput(edtContact,
								InputMethodManager.SHOW_IMPLICIT);

					}
				});

			}
		});

		// Both lists are loaded only when a connection exists; otherwise the Retry dialog can
		// start them later.
		if (!ConnectivityController.isNetworkAvailable(this)) {

			showAlartDialog(OwnerRegistrationActivity.this,
					"Internet connection",
					"There is either low or no internet connectivity.");

		} else {
			getCountryName = new GetCountryName();
			getCountryName.execute();
			buisinessType = new GetBuisinessType();
			buisinessType.execute();
		}

	}

	/*
	 * Returns to the login screen when the home button on the action bar is
	 * pressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			Intent homeIntent = new Intent(this, OwnerLoginActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/*
	 * Handles the Done button, which validates the form and registers the
	 * owner, and the business type picker.
	 */
	@Override
	public void onClick(View arg) {

		switch (arg.getId()) {
		case R.id.done:

			if (ConnectivityController.isNetworkAvailable(this)) {
				
				// Every field is trimmed, so input made only of spaces counts as empty in the
				// checks below.
				ftName = edtftName.getText().toString().trim();
				fname = edtFullName.getText().toString().trim();
				contacts = edtContact.getText().toString().trim();
				email = edtEmail.getText().toString().trim();
				password = edtPass.getText().toString().trim();
				address = edtAddress.getText().toString().trim();
				website = edtWebSite.getText().toString().trim();
				facebook = edtFaceBook.getText().toString().trim();
				twitter = edtTwitter.getText().toString().trim();
				instagram = edtInstagram.getText().toString().trim();
				buisinesType = txtBusinessType.getText().toString().trim();
				// checking valid email address.
				Pattern emailPattern = Pattern
						.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
				Matcher emailMatcher = emailPattern.matcher(email);
				// Checks run in this order and only the first failure is shown, so the user fixes
				// one field at a time.
				if (ftName.equals("")) {
					AlertDailog.showFeildVacentAlert(this,
							"Please enter your food truck name.", null);
				} else if (fname.equals("")) {
					AlertDailog.showFeildVacentAlert(this,
							"Please enter your full name.", null);

				} else if (contacts.equals("")) {
					AlertDailog.showFeildVacentAlert(this,
							"Please enter your contact number.", null);

				} else if (email.equals("")) {
					AlertDailog.showFeildVacentAlert(this,
							"Please enter your email address.", null);

				} else if (password.equals("")) {
					AlertDailog.showFeildVacentAlert(this,
							"Please enter your password.", null);

				} else if (buisinesType.equals("BusinessType")) {
					// The literal "BusinessType" is treated as no selection; choosing from the
					// picker replaces the displayed text.
					AlertDailog.showFeildVacentAlert(this,
							"Please select atleast one business type.", null);

				} else if (!emailMatcher.matches()) {
					AlertDailog.showFeildVacentAlert(this,
							"Please enter a valid email address.", null);

				} else if (contacts.length() < 10) {
					// Only the length of the trimmed text is checked: "12345" fails, while any 10
					// or more characters pass, with no upper limit and no digit check.
					AlertDailog.showFeildVacentAlert(this,
							"Contact number should be of 10 digit.", null);

				} else if (!radioButton.isChecked()) {
					AlertDailog.showFeildVacentAlert(this,
							"Please accept terms and conditions to register",
							null);

				} else {
					// Hides the keyboard before the progress dialog of RegisterUser appears.
					edtftName.clearFocus();
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtftName.getWindowToken(), 0);

					// A new task is created on each tap, since an AsyncTask instance can run only
					// once.
					new RegisterUser().execute();
				}
			} else {
				showAlartDialog(OwnerRegistrationActivity.this,
						"Internet connection",
						"You dont have internet connection.");

			}
			break;
		
		case R.id.bType:
			
			// Opens the business type picker built from buisinessArrayList as it is at tap time.
			edtftName.clearFocus();
			final InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(edtftName.getWindowToken(), 0);

			final AlertDialog alertDailog1 = new AlertDialog.Builder(this).create();
			View convertView1 = getLayoutInflater().inflate(
					R.layout.layout_fragment, null);
			alertDailog1.setView(convertView1);

			// Reuses the same dialog layout and list id as the country picker.
			list = (ListView) convertView1.findViewById(R.id.listViewcountryList);

			CustomAdapterForBusinessType adapter1 = new CustomAdapterForBusinessType(
					this, buisinessArrayList);

			list.setAdapter(adapter1);

			TextView title1 = new TextView(this);
			title1.setText("BusinessType");
			title1.setGravity(Gravity.CENTER);
			title1.setTextSize(20.00f);

			title1.setPadding(10, 20, 10, 20);
			alertDailog1.setCustomTitle(title1);
			alertDailog1.show();
			alertDailog1.setCanceledOnTouchOutside(true);
			// Get listview item code
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView txtbusinessType = (TextView) view
							.findViewById(R.id.textCountry);
					// The displayed name comes from the row view with id textCountry, which the
					// business type rows also use.
					businessType = txtbusinessType.getText().toString();
					TextView display_busines = (TextView) findViewById(R.id.textBuisinessType);
					display_busines.setText(businessType);
					
					// The id that is sent comes from the model at the tapped position, not from
					// the row text.
					edtbuisinessid = buisinessArrayList.get(position).getId();
					
				    alertDailog1.dismiss();

				}
			});
			break;
		}
	}

	/**
	 * Shows a non-cancelable alert with "Retry" and "cancel" buttons. Retry
	 * shows the alert again while there is still no network, and once it is
	 * back loads the lists if the screen opened without it.
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Not cancelable, so the user must choose Retry or cancel.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Builder.show() creates and shows a fresh dialog, so Retry keeps
						// prompting while there is still no connection.
						if (!ConnectivityController.isNetworkAvailable(OwnerRegistrationActivity.this)) {
							alertDialog.show();
						} else if (getCountryName == null) {
							getCountryName = new GetCountryName();
							getCountryName.execute();
							buisinessType = new GetBuisinessType();
							buisinessType.execute();
						}
					}
				});

		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		// Showing Alert Message
		alertDialog.show();

	}

	/*
	 * AsyncTask for getting list of country names from the server.
	 */

	public class GetCountryName extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled on the background thread and published to countryArrayList only in onPostExecute,
		 * so the field is replaced only on the UI thread.
		 */
		private ArrayList<Countries> loaded = new ArrayList<Countries>();

		@Override
		protected Void doInBackground(Void... params) {

			String urlForCountry = ConstantUtills.FOODTUCK_ROOT_PATH + "get_country_list";
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlForCountry);
			try {

				HttpResponse response = httpClient.execute(httpGet);

				String content = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				try {
					// Expects an object whose "countries" value is an array of arrays: position 0
					// holds the name, 1 the calling code and 2 the short code.
					JSONObject jsonObj = new JSONObject(content);
					String COUNTRY = "countries";
					JSONArray countries = jsonObj.getJSONArray(COUNTRY);
					// Any JSON error stops parsing and keeps the countries already added, so a bad
					// reply yields a partial or empty list.
					for (int i = 0; i < countries.length(); i++) {
						JSONArray countryArray = countries.getJSONArray(i);
						Countries country = new Countries();
						for (int j = 0; j < countryArray.length(); j++) {
							switch (j) {
							case 0:
								country.setCountryName(countryArray.getString(0));
								break;
							case 1:
								country.setCountryCallingCode(countryArray
										.getString(1));
							case 2:
								country.setCountryShortCode(countryArray
										.getString(2));
								break;
							default:
								break;
							}
						}
						// The country is added even if its inner array was shorter than three
						// entries, leaving the missing values unset.
						loaded.add(country);
					}

					Log.d("Http Response:", response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, so pickers opened after this point use the loaded list.
			countryArrayList = loaded;
		}
	}

	// AsyncTask class for getting business type
	public class GetBuisinessType extends AsyncTask<Void, Void, Void> {
		private ArrayList<BuisinesType> loaded = new ArrayList<BuisinesType>();

		@Override
		protected Void doInBackground(Void... params) {
			String urlForBuisinessType = ConstantUtills.FOODTUCK_ROOT_PATH + "get_business_type";
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlForBuisinessType);

			try {

				HttpResponse response = httpClient.execute(httpGet);
				// The body is read only for status 200; any other status leaves the list empty.
				if(response.getStatusLine().getStatusCode() == 200){
				String content = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject jsonObj = new JSONObject(content);
				JSONArray business_types = jsonObj
						.getJSONArray("business_types");

				for (int i = 0; i < business_types.length(); i++) {
					JSONObject c = business_types.getJSONObject(i);
					// Each entry must be an object with "id" and "name" keys, looked up through
					// the Id and NAME fields; a missing key stops the loop with the entries so
					// far.
					String id = c.getString(Id);
					String name = c.getString(NAME);
					loaded.add(new BuisinesType(id, name));

				}
				Log.d("Http Response:", response.toString());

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
			// businessType set below is only the value saved to preferences after success; it does
			// not change the text that Done checks.
			buisinessArrayList = loaded;
			// nothing to preselect when the list could not be loaded
			if (!buisinessArrayList.isEmpty()) {
				businessType = buisinessArrayList.get(0).getName();
			}
		}
	}

	/*
	 * Background Async Task to register the owner on the server
	 * */
	class RegisterUser extends AsyncTask<Void, Void, Void> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A non-cancelable progress dialog blocks the form until onPostExecute dismisses it.
			pDialog = new ProgressDialog(OwnerRegistrationActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		/**
		 * Posting the registration form
		 * */
		@Override
		protected Void doInBackground(Void... params) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlJsonObj);
			// The initial capacity of 7 is only a sizing hint; the list grows to hold all sixteen
			// fields.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(7);
			nameValuePair.add(new BasicNameValuePair("food_truck_name", ftName));
			nameValuePair.add(new BasicNameValuePair("full_name", fname));
			nameValuePair.add(new BasicNameValuePair("contact", contacts));
			nameValuePair.add(new BasicNameValuePair("email", email));
			nameValuePair.add(new BasicNameValuePair("address", address));
			nameValuePair.add(new BasicNameValuePair("password", password));
			nameValuePair.add(new BasicNameValuePair("latitude", String
					.valueOf(latitude)));
			nameValuePair.add(new BasicNameValuePair("longitude", String
					.valueOf(longitude)));

			// May be null when nothing was stored under "OBJECT_ID".
			nameValuePair.add(new BasicNameValuePair("parse_objectId", ID));
           nameValuePair.add(new BasicNameValuePair("country_short_code", edtCountryCode));
           nameValuePair.add(new BasicNameValuePair("country_calling_code", edtCountryCallingCode));
          nameValuePair.add(new BasicNameValuePair("website", website));
          nameValuePair.add(new BasicNameValuePair("twitter", twitter));
          nameValuePair.add(new BasicNameValuePair("facebook", facebook));
          nameValuePair.add(new BasicNameValuePair("instagram", instagram));
          nameValuePair.add(new BasicNameValuePair("business_type_id", edtbuisinessid));
			try {
				// The fields are form-url-encoded in the order added.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				// The status is stored in a field because onPostExecute chooses its branch from
				// responseCode.
				response = httpClient.execute(httpPost);

				responseCode = response.getStatusLine().getStatusCode();

				// Only 201 counts as success; its body must be JSON with api_key, user_id and
				// currency_symbol.
				if (responseCode == 201) {
					
					content = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					Log.d("Http Response:", response.toString());
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException e1) {
						e1.printStackTrace();
						// An unreadable 201 body is turned into 0 so onPostExecute shows the
						// generic error instead of the success path.
						responseCode = 0;
						return null;
					}
					try {
						// If one of these keys is missing the JSONException is only logged,
						// responseCode stays 201, and later values stay as they were.
						key = jsonObj.getString("api_key");
						user_id = jsonObj.getString("user_id");
						currencySymbol = jsonObj.getString("currency_symbol");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Network failures are reported as 0, which onPostExecute handles with the generic
				// error alert.
				responseCode = 0;
			} catch (IOException e) {
				e.printStackTrace();
				responseCode = 0;
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			// Dismissed first so it never stays over the next screen or alert.
			if(pDialog.isShowing()){
				pDialog.dismiss();	
			}
			
			// Success starts verification, saves the session data to MyPrefs, then closes both the
			// login screen and this one.
			if (responseCode == 201) {
				Toast.makeText(getApplicationContext(),"You are successfully registered.",
						Toast.LENGTH_SHORT).show();
				startActivity(new Intent(
						OwnerRegistrationActivity.this,
						OwnerVerificationActivity.class));
				// FLAG_KEY is reset to 0 and the unread count starts at "0"; CountryName and
				// BusinessType are null when no picker value was set.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("API_KEY_FOR_OWNER", key);
				editor.putString("CountryName", countryName);
				editor.putString("BusinessType", businessType);
				editor.putString("USER_ID_KEY", user_id);
				editor.putInt("FLAG_KEY", 0);
				editor.putString("FOOD_TRUCK_NAME_KEY", ftName);
				editor.putString("UNREAD_MESSAGE_COUNT", "0");
				editor.putString("SYMBOL", currencySymbol);
				editor.putString("flagValueForInappPurchase",
						"inAppPurchase flag");
				editor.putString("OwnerWelcome","yes");
				editor.commit();
                // Uses the login screen's static instance, so this line expects that screen to
                // have been created earlier.
                OwnerLoginActivity.loginActivity.finish();
				finish();
			} else if (responseCode == 409) {

				// 409 means the account already exists; the dialog sends the user back to login.
				TextView textTitle = new TextView(
						OwnerRegistrationActivity.this);
				final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						OwnerRegistrationActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));

				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("You are already registered, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);

				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences.Editor editor = preferences
										.edit();
								// Resets the same FLAG_KEY that the success path sets.
								editor.putInt("FLAG_KEY", 0);
								editor.commit();
								Intent intent = new Intent(
										OwnerRegistrationActivity.this,
                                        OwnerLoginActivity.class);
								// NEW_TASK with CLEAR_TASK starts login as the only screen in a
								// new task.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();

								OwnerLoginActivity.loginActivity.finish();

							}

						});

				alertDialog.show();
			} else if (responseCode == 500||
					   responseCode == 202 || responseCode == 0) {
				
				// Status 500, 202 and 0 show the same retry message; any other status only closes
				// the progress dialog.
				AlertDailog.showFeildVacentAlert(OwnerRegistrationActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}

		}
	}

	@Override
	protected void onStart() {
		// Starts the analytics session with the key from resources; onStop ends it, so the two
		// calls stay paired.
		super.onStart();
		// Flury analytics
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		// Sets the exit animation, matching the entry animation set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}
}
