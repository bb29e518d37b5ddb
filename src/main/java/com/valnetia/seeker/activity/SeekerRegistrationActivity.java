/*
 * Registers a seeker account. The screen collects name, contact, email, password and an optional
 * address, checks them in a fixed order, then posts them with the device location and chosen
 * country to the register-seeker endpoint on a background task. A second background task loads the
 * country list for the picker dialog; its result replaces countryArrayList, which the picker reads
 * each time it opens. Fields shared by the click handlers and both tasks carry the form values,
 * the picked country, and the server's response code and api key. On a 201 the values are stored
 * in the MyPrefs preferences and the verification screen opens, while a 409 routes to login
 * instead.
 */
package com.valnetia.seeker.activity;

import com.valnetia.utils.ConstantUtills;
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
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.models.Countries;
import com.valnetia.models.SelectedItems;
import com.valnetia.owner.activity.OwnerLoginActivity;
import com.valnetia.owner.activity.WebView1Activity;
import com.valnetia.owner.adapter.CustomAdapterForCountry;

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

public class SeekerRegistrationActivity extends ActionBarActivity {
	private EditText edtFullName;
	private EditText edtContact;
	private EditText edtEmail;
	private EditText edtPass;
	private TextView terms;
	private EditText edtAddress;
	private String fname;
	private String contacts;
	private String password;
	private String address;
	/**
	 * Read from the OBJECT_ID preference on each submit and sent as parse_objectId; it is null
	 * when that preference was never written.
	 */
	private String ID;
	private Button done;
	private String email;
	private String content;
	/**
	 * Status of the last registration request, written on the worker thread and read in
	 * onPostExecute; 0 marks a request that threw or a 201 body that was not JSON.
	 */
	private int responseCode;
	private JSONObject json = null;
	private String API_KEY = "api_key";
	/**
	 * The api_key value from a 201 response; when the field is missing it keeps its earlier value,
	 * which is null on first use.
	 */
	private String key;
	private String urlJsonObj = ConstantUtills.FOODTUCK_ROOT_PATH + "register-seeker";
	private GPSTracker gps;
	/**
	 * Both stay 0.0 when the tracker cannot give a location, and are sent that way.
	 */
	private double latitude;
	private double longitude;
	private ImageView imageCountryArrow;
	private TextView txtCountryName, txtCountryCode;
	private SharedPreferences preferences;
	private CheckBox radioButton;
	public static final String MyPREFERENCES = "MyPrefs";
	public String user_id;
	private Intent intent;
	private String countryName;
	/**
	 * countryCode is the calling code text read from a picked row. edtCountryCode and
	 * edtCountryCallingCode are the values sent to the server, and they keep the onCreate defaults
	 * until a row is picked.
	 */
	private String countryCode, edtCountryCode, edtCountryCallingCode;
	/**
	 * Null until a country fetch starts; Retry in showAlartDialog uses this to start the fetch
	 * only if onCreate did not.
	 */
	private GetCountryName getCountryName;
	private ProgressDialog pDialog;
	private ArrayList<Countries> countryArrayList;
	private ListView list;
	/**
	 * Replaced in onPostExecute by the SELECTEDITEMS extra of the launching intent and passed on
	 * to the next screen.
	 */
	private HashMap<String, SelectedItems> items = new HashMap<String, SelectedItems>();
	private Intent getintent;
	AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_regis);
        actionBar.setTitle("Register");
        
        overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);

		setContentView(R.layout.seeker_registration);
		builder = new AlertDialog.Builder(this);
		preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		done = (Button) findViewById(R.id.done);
		edtFullName = (EditText) findViewById(R.id.editTextFullName);
		edtContact = (EditText) findViewById(R.id.editTextContact);
		edtEmail = (EditText) findViewById(R.id.editTextEmail);
		edtPass = (EditText) findViewById(R.id.editTextPass);
		terms = (TextView) findViewById(R.id.tc);

		edtAddress = (EditText) findViewById(R.id.editTextAddress);
		imageCountryArrow = (ImageView) findViewById(R.id.arrowImage);
		txtCountryName = (TextView) findViewById(R.id.textCountryNameTobeDisplayed);
		txtCountryCode = (TextView) findViewById(R.id.textCountryCodetobedisplayed);
		radioButton = (CheckBox) findViewById(R.id.radioButton);
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		gps = new GPSTracker(SeekerRegistrationActivity.this);
		// Location is read once here. If it is not available yet, the coordinates stay 0.0 for the
		// whole registration.
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
		}
		countryArrayList = new ArrayList<Countries>();
		// These defaults are sent when the user never picks a country; countryName and countryCode
		// stay null in that case.
		edtCountryCode = "US";
		edtCountryCallingCode = "1";
		RelativeLayout countryLayout = (RelativeLayout) findViewById(R.id.countryNameLayout);
		terms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in1 = new Intent(SeekerRegistrationActivity.this, WebView1Activity.class);
		        in1.putExtra("key1", 1);
		        startActivity(in1);
				
			}
		});

		// The country list is fetched here if the network is up in onCreate. Otherwise
		// countryArrayList stays empty, and the picker shows no rows, until Retry fetches it.
		if (!ConnectivityController.isNetworkAvailable(this)) {
			showAlartDialog(SeekerRegistrationActivity.this,
					"Internet connection",
					"There is either low or no internet connectivity.");
		} else {
			getCountryName = new GetCountryName();
			getCountryName.execute();
		}

		countryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// create and show the alert dialog
				final AlertDialog alertDailog = new AlertDialog.Builder(
						SeekerRegistrationActivity.this).create();
				// A new dialog and adapter are built on every tap, so each opening shows whatever
				// countryArrayList holds at that moment.
				View convertView = getLayoutInflater().inflate(
						R.layout.layout_fragment, null);
				alertDailog.setView(convertView);
				list = (ListView) convertView
						.findViewById(R.id.listViewcountryList);
				CustomAdapterForCountry adapter = new CustomAdapterForCountry(
						SeekerRegistrationActivity.this, countryArrayList);
				list.setAdapter(adapter);
				TextView title = new TextView(SeekerRegistrationActivity.this);
				title.setText("Country");
				title.setGravity(Gravity.CENTER);
				title.setTextSize(20);
				title.setPadding(10, 20, 10, 20);
				alertDailog.setCustomTitle(title);
				alertDailog.show();
				alertDailog.setCanceledOnTouchOutside(true);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									final View view, int position, long id) {

								// The shown name and code come from the tapped row's own views,
								// while the codes sent to the server are taken from
								// countryArrayList by position; a code of 44 is displayed as
								// "+44".
								TextView name = (TextView) view
										.findViewById(R.id.textCountry);
								TextView code = (TextView) view
										.findViewById(R.id.textCountryCode);
								countryName = name.getText().toString();
								countryCode = code.getText().toString();

								((TextView) findViewById(R.id.textCountryNameTobeDisplayed))
										.setText(countryName);
								((TextView) findViewById(R.id.textCountryCodetobedisplayed))
										.setText("+" + countryCode);
								edtCountryCode = countryArrayList.get(position)
										.getCountryShortCode();
								edtCountryCallingCode = countryArrayList.get(
										position).getCountryCallingCode();
								alertDailog.dismiss();
								
								// After the dialog closes, focus and the soft keyboard move to the
								// contact field.
								edtContact.requestFocus();
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(edtContact, InputMethodManager.SHOW_IMPLICIT);

							}
						});

			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fname = edtFullName.getText().toString().trim();
				contacts = edtContact.getText().toString().trim();
				email = edtEmail.getText().toString().trim();
				password = edtPass.getText().toString().trim();
				address = edtAddress.getText().toString().trim();
				ID = preferences.getString("OBJECT_ID", null);
				Pattern pattern1 = Pattern
						.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
				Matcher matcher1 = pattern1.matcher(email);
				// Checks run in this order and only the first failure is shown: the four required
				// fields, then email format, then contact length, then the terms checkbox. Address
				// may stay empty.
				if (fname.equals("")) {
					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Please enter your full name.",null );
				} else if (contacts.equals("")) {
					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Please enter your contact number.",null );
			
				} else if (email.equals("")) {
					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Please enter your email address.",null );
			
				} else if (password.equals("")) {
					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Please enter your password.",null );
			
				} else if (!matcher1.matches()) {
					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Please enter a valid email address.",null );
			
				}

				else if (contacts.length()<10) {
					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Contact number should be of 10 digit." ,null );
			
				} else if (radioButton.isChecked() == false) {

					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Please accept terms and conditions to register",null );
			
				} else {
					edtFullName.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtFullName.getWindowToken(), 0);
					if (!ConnectivityController
							.isNetworkAvailable(SeekerRegistrationActivity.this)) {
						showAlartDialog(
								SeekerRegistrationActivity.this,
								"Internet connection",
								"There is either low or no internet connectivity.");
					} else {
						// A new task is made on each submit because an AsyncTask can run only
						// once; it sends the field values read above.
						new RegisterUser().execute();

					}

				}
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up opens OwnerLoginActivity with CLEAR_TOP, and the item is still passed on to the
			// superclass handler afterwards.
			Intent intent = new Intent(this, OwnerLoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		// Paired with onEndSession in onStop, so each started-to-stopped period is one Flurry
		// session.
		super.onStart();
		// start Flury session 
		FlurryAgent.onStartSession(SeekerRegistrationActivity.this, getResources().getString(R.string.flury_api_key));
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// end the session
		FlurryAgent.onEndSession(SeekerRegistrationActivity.this);
	}

	/**
	 * Retry shows the same dialog again only while still offline. Once connected, Retry closes it
	 * and starts the country fetch if onCreate could not; it does not restart the registration.
	 */
	private void showAlartDialog(Context context, String title, String message) {

		// The builder is kept so that Retry can call show() on it again, which builds a fresh
		// dialog with the same title, message and buttons.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// Not cancelable, so only Retry or cancel closes it.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// show the dialog again while there is still no connection
						if (!ConnectivityController
								.isNetworkAvailable(SeekerRegistrationActivity.this)) {
							alertDialog.show();
						} else if (getCountryName == null) {
							getCountryName = new GetCountryName();
							getCountryName.execute();
						}
					}

				});
		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel closes without retrying. If no fetch was started, the picker
						// stays empty for this screen until Retry is used on a later offline
						// dialog.
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	class RegisterUser extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable; onPostExecute dismisses it whatever the response code.
			pDialog = new ProgressDialog(SeekerRegistrationActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

		
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(urlJsonObj);

			// Ten fields from the form, location, stored id and country are sent, plus five empty
			// ones; the capacity of 6 grows as needed.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(6);
			nameValuePair.add(new BasicNameValuePair("full_name", fname));
			nameValuePair.add(new BasicNameValuePair("contact", contacts));
			nameValuePair.add(new BasicNameValuePair("email", email));
			nameValuePair.add(new BasicNameValuePair("address", address));

			nameValuePair.add(new BasicNameValuePair("password", password));
			// Coordinates go as String.valueOf text, for example "0.0" when no location was found.
			nameValuePair.add(new BasicNameValuePair("latitude", String
					.valueOf(latitude)));
			nameValuePair.add(new BasicNameValuePair("longitude", String
					.valueOf(longitude)));
			nameValuePair.add(new BasicNameValuePair("parse_objectId", ID));
			nameValuePair.add(new BasicNameValuePair("country_short_code", edtCountryCode));
			nameValuePair.add(new BasicNameValuePair("country_calling_code", edtCountryCallingCode));
			nameValuePair.add(new BasicNameValuePair("website", ""));
			nameValuePair.add(new BasicNameValuePair("twitter", ""));
			nameValuePair.add(new BasicNameValuePair("facebook", ""));
			nameValuePair.add(new BasicNameValuePair("instagram", ""));
			nameValuePair.add(new BasicNameValuePair("business_type_id", ""));
			try {
				// If encoding fails, only the trace is printed and the post goes out without a
				// form body.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				HttpResponse response = httpClient.execute(httpPost);
				// The status is stored before the body is read, so an IOException while reading
				// the body still resets it to 0 below.
				responseCode = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
				// Only a 201 body is parsed; any other code keeps its value for onPostExecute to
				// branch on.
				if (responseCode == 201) {
					try {
						json = new JSONObject(content);
					} catch (JSONException e) {
						e.printStackTrace();
						// Not JSON: counted as a failed request.
						responseCode = 0;
						return null;
					}
					try {
						// A 201 JSON body without api_key keeps responseCode at 201, so the
						// success path still runs with the earlier key.
						key = json.getString(API_KEY);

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
	     // The launching intent's extras decide where the flow goes next; when SELECTEDITEMS is
	     // absent, items becomes null.
	     getintent=getIntent();
	     items = (HashMap<String, SelectedItems>) getintent.getSerializableExtra("SELECTEDITEMS");
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// AsyncTask runs this on the UI thread after doInBackground has set responseCode.
				// 201 saves the account and opens verification. 409 offers login. 500 and 202 show
				// a generic error, as does a request that throws before any response or a 201 that
				// is not JSON (responseCode 0). Any other code only closes the progress dialog.
				if (responseCode == 201) {
					Toast.makeText(
							getApplicationContext(),
							" You are successfully registered.",
							Toast.LENGTH_SHORT).show();
					// Saved before the next screen starts, and commit writes synchronously.
					// CountryName and CALCODE hold only what the picker set, and USER_ID_KEY is
					// the fixed text "1".
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("API_KEY_FINAL", key);
					editor.putString("CountryName", countryName);
					editor.putString("CALCODE", countryCode);
					editor.putString("MsgCount", "0");
					editor.putString("NAME_KEY", fname);
					editor.putString("CONTACT_KEY", contacts);
					editor.putString("EMAIL_KEY", email);
					editor.putString("USER_ID_KEY", "1");
					editor.putInt("FLAG_KEY_For_SEEKER", 0);
					editor.putString("SHOW_WELCOME_STICKY", "Yes");
					editor.commit();
					// MessageInbox picks the branch. "messageInbox" and "No" are passed on as they
					// are, and any other value sends the selected items with "NoInbox". All three
					// open SeekerVerificationActivity with Login "No" and finish both this screen
					// and the activity held in SeekerLoginActivity.seekerLoginActivity.
					if((getintent.getStringExtra("MessageInbox")).equals("messageInbox"))
					{
					intent = new Intent(SeekerRegistrationActivity.this, SeekerVerificationActivity.class);
					intent.putExtra("MessageInbox", "messageInbox");
					intent.putExtra("Login", "No");
					startActivity(intent);
					finish();	
					SeekerLoginActivity.seekerLoginActivity.finish();
					}
					else if ((getintent.getStringExtra("MessageInbox")).equals("No")) {
					intent = new Intent(SeekerRegistrationActivity.this, SeekerVerificationActivity.class);
					intent.putExtra("MessageInbox", "No");
					intent.putExtra("Login", "No");
					startActivity(intent);
					finish();
					SeekerLoginActivity.seekerLoginActivity.finish();
					}else{
						intent = new Intent(SeekerRegistrationActivity.this, SeekerVerificationActivity.class);
						intent.putExtra("SELECTEDITEMS", items);
						intent.putExtra("MessageInbox", "NoInbox");
						intent.putExtra("Login", "No");
						startActivity(intent);
						finish();
						SeekerLoginActivity.seekerLoginActivity.finish();
					}

				} else if (responseCode == 409) {
					
					// A 409 shows a title-only dialog in black 22-size text. Its OK button opens
					// SeekerLoginActivity using the same MessageInbox branching, but with no Login
					// extra.
					TextView textTitle = new TextView(SeekerRegistrationActivity.this);
					AlertDialog.Builder   alertDialog = new AlertDialog.Builder(SeekerRegistrationActivity.this);
					textTitle.setTextColor(Color.parseColor("#000000"));
					textTitle.setGravity(Gravity.CENTER);
					textTitle.setPadding(0, 10, 0, 10);
					textTitle.setText("You are already registered, please login.");
					textTitle.setTextSize(22);
					alertDialog.setCustomTitle(textTitle);
					alertDialog.setMessage(null); 
					alertDialog.setPositiveButton("OK", 
					        new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int which) {
					    	  
					    	  if((getintent.getStringExtra("MessageInbox")).equals("messageInbox"))
								{
					    		  intent = new Intent(SeekerRegistrationActivity.this, SeekerLoginActivity.class);
									intent.putExtra("MessageInbox", "messageInbox");									
									startActivity(intent);
									finish();
									SeekerLoginActivity.seekerLoginActivity.finish();
								}
								else if ((getintent.getStringExtra("MessageInbox")).equals("No")) {
									intent = new Intent(SeekerRegistrationActivity.this, SeekerLoginActivity.class);
									intent.putExtra("MessageInbox", "No");
									startActivity(intent);
									finish();
									SeekerLoginActivity.seekerLoginActivity.finish();
									}else{
										intent = new Intent(SeekerRegistrationActivity.this, SeekerLoginActivity.class);
										intent.putExtra("SELECTEDITEMS", items);
										intent.putExtra("MessageInbox", "NoInbox");
										startActivity(intent);
										finish();
										SeekerLoginActivity.seekerLoginActivity.finish();
									}
					      }
					    });

					alertDialog.show(); 
				
					
				}else if(responseCode == 500 || responseCode == 202 || responseCode == 0) {
					AlertDailog.showFeildVacentAlert(SeekerRegistrationActivity.this,"Oops! Something went wrong. Please try again.",null );
			
				}
		}
	}

	@Override
	protected void onPause() {
		// The exit animation is set before super.onPause, matching the entry animation set in
		// onCreate.
		overridePendingTransition(R.anim.hold,R.anim.pull_out_to_left);

		super.onPause();
	}

	/**
	 * Reads the country list endpoint on a worker thread into a list of its own, which becomes
	 * countryArrayList on the UI thread when done, so a picker already open keeps an unchanged
	 * list. The picker dialog reads countryArrayList only when it is opened.
	 */
	public class GetCountryName extends AsyncTask<Void, Void, Void> {
		/**
		 * Filled only on the worker thread; it becomes visible to the rest of the activity when
		 * onPostExecute hands it over.
		 */
		private ArrayList<Countries> fetched = new ArrayList<Countries>();

		@Override
		protected Void doInBackground(Void... params) {
			String urlForCountry = ConstantUtills.FOODTUCK_ROOT_PATH + "get_country_list";
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlForCountry);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				response.getStatusLine().getStatusCode();
				String content = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(content);

					String COUNTRY = "countries";
					// The body must be an object whose countries array holds one inner array per
					// country, read by index: 0 is the name, 1 the calling code, 2 the short code,
					// and later entries are ignored, for example ["Canada","1","CA"].
					JSONArray countries = jsonObj.getJSONArray(COUNTRY);
					for (int i = 0; i < countries.length(); i++) {
						JSONArray countryArray = countries.getJSONArray(i);
					
						Countries country = new Countries();
						for (int j = 0; j < countryArray.length(); j++) {
							switch (j) {
							case 0:
								country.setCountryName(countryArray
										.getString(0));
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
						fetched.add(country);

					}

					Log.d("Http Response:", response.toString());
				} catch (JSONException e) {

					// A JSONException ends the loop, but the countries parsed before it stay in
					// fetched and are still published in onPostExecute.
					e.printStackTrace();
				}

			} catch (ClientProtocolException e) {

				// A network failure leaves fetched empty, so the picker shows no rows. Retry does
				// not fetch again once getCountryName is set.
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the swap cannot race with the picker reading
			// countryArrayList when it opens.
			countryArrayList = fetched;
		}

	}

}
