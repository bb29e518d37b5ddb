/*
 * Loads a food-truck owner's profile, lets the owner edit it and posts the changes to the server.
 * Startup runs three background tasks in a fixed chain: the country list, then the business types,
 * then the profile itself, and getData fills the form only after both lists exist so that stored
 * codes can be turned back into display names. Each task writes activity fields on its worker
 * thread, and its onPostExecute reads them on the UI thread. A save, from the Done button or the
 * back-press prompt, copies the form into the update fields and posts them with the owner's API
 * key. A successful save stores display values in shared preferences and returns to
 * SettingsActivity.
 */
package com.valnetia.owner.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.CustomAdapterForBusinessType;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.models.BuisinesType;
import com.valnetia.models.Countries;
import com.valnetia.owner.adapter.CustomAdapterForCountry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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
 * Handles clicks for the Done button, the business-type row and the country row by view id. It
 * also receives email-field clicks, which fall to the default branch and do nothing.
 */
public class UserDetailsActivity extends ActionBarActivity implements OnClickListener {
	/**
	 * Name of the shared preferences file that holds the owner's API key, the FLAG_KEY reset on
	 * token expiry, and the values saved after a successful update.
	 */
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	/**
	 * Sent as the API header value by GetUserInfo and updateUserProfile. It is null when no key is
	 * stored under API_KEY_FOR_OWNER.
	 */
	private String apiValue;
	private EditText edtFoodTruckName, edtFullName, edtContactNumber, edtEmailID,
			edtWebSite, edtTwitter, edtFaceBook, edtInstagram, edtAddress;
	private TextView txtCountry, txtBusinessType,txtCountryCode;
	/**
	 * Country short code posted on update. getData sets it from the profile, and the country
	 * picker overwrites it.
	 */
	private String counCode;
	private String countryName, countryCode, countryNameForP;
	private String businessType, businessTypeForP;
	public String businessId;
	private ImageView imageCountryArrow, imageBusinessArrow;
	/**
	 * edtCountryCode is reassigned on every loop pass in GetCountryName, so it ends up holding the
	 * short code of the last country parsed.
	 */
	private String edtCountryCode,  country_calling_code, country_short_code;
	private String truck_name, address, name, contact,  website, twitter,
			facebook, instagram, business_type_id;
	private String latitude, longitude;
	private String email;
	private String user_type_id;
	/**
	 * Baseline labels that onBackPressed compares with the current picker text to decide whether
	 * to prompt for unsaved changes.
	 */
	private String countryTosetAsInitial, buisinessTypeTosetrAtInitial;
	/**
	 * Both lists start empty in onCreate and are appended to by the background tasks. The picker
	 * dialogs and getData read them, and both rely on list positions matching adapter rows.
	 */
	private ArrayList<Countries> countryArrayList;
	private ArrayList<BuisinesType> buisinessArrayList;
	private ListView list;
	private GetBuisinessType buisinessType;
	private GetCountryName getCountryName;
	private RelativeLayout countryNameLayout, businessLayout,ll;
	private String getUserProfileInfo = ConstantUtills.FOODTUCK_ROOT_PATH + "get-user-profile";
	/**
	 * response, content and responseCode are shared by GetUserInfo and updateUserProfile. Each is
	 * written in doInBackground and read in onPostExecute, and responseCode 0 marks a transport or
	 * parse failure.
	 */
	private HttpResponse response;
	private String content;
	private int responseCode;
	/**
	 * Snapshot of the form taken just before updateUserProfile starts; those are the values
	 * posted.
	 */
	private String updateName, updateContact, updateFoodTruckName,
			updateAddress, updateFacebook, updateWebsite, updateTwitter,
			updateInstagram;
	static InputStream is = null;
	/**
	 * Created and shown in GetCountryName.onPreExecute and dismissed only in
	 * GetUserInfo.onPostExecute, so GetUserInfo depends on the chain having started with
	 * GetCountryName.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_details);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		actionBar.setCustomView(R.layout.action_bar_user_details);
		edtFoodTruckName = (EditText) findViewById(R.id.editTextFTName);
		edtFullName = (EditText) findViewById(R.id.editTextFullName);
		edtContactNumber = (EditText) findViewById(R.id.editTextContact);
		edtEmailID = (EditText) findViewById(R.id.editTextEmail);
		edtWebSite = (EditText) findViewById(R.id.editTextWebSite);
		edtTwitter = (EditText) findViewById(R.id.editTextTwitter);
		edtFaceBook = (EditText) findViewById(R.id.editTextfacebook);
		edtInstagram = (EditText) findViewById(R.id.editTextInstagram);
		edtAddress = (EditText) findViewById(R.id.editTextAddress);
		txtCountry = (TextView) findViewById(R.id.textCountryNameTobeDisplayed);
		txtBusinessType = (TextView) findViewById(R.id.textBuisinessType);
		imageCountryArrow = (ImageView) findViewById(R.id.arrowImage);
		imageBusinessArrow = (ImageView) findViewById(R.id.arrowImage1);
		txtCountryCode = (TextView) findViewById(R.id.textCountryCodetobedisplayed);
		Button btnUpdate = (Button) findViewById(R.id.done);
		ll=(RelativeLayout)findViewById(R.id.ll);
		countryNameLayout = (RelativeLayout) findViewById(R.id.countryNameLayout);
		businessLayout = (RelativeLayout) findViewById(R.id.businessLayout);
		// The API key must be read here, before any task that sends it can start.
		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);
		// The form container stays hidden until getData has filled it, so the owner never edits
		// empty fields.
		ll.setVisibility(View.GONE);		
		countryArrayList = new ArrayList<Countries>();
		buisinessArrayList = new ArrayList<BuisinesType>();
		businessLayout.setOnClickListener(this);
		countryNameLayout.setOnClickListener(this);
		
		// Offline, getCountryName stays null, which lets the Retry button in showAlartDialog start
		// the loading chain later.
		if(!ConnectivityController.isNetworkAvailable(UserDetailsActivity.this))
		{	
			showAlartDialog(UserDetailsActivity.this, "Internet connection", "You dont have internet connection.");
		}else{
			getCountryName = new GetCountryName();
			getCountryName.execute();
		}
		edtEmailID.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order and only the first failure shows a toast. Example: an empty name and
		// an empty contact report only the name.
		case R.id.done:
			
			if(!ConnectivityController.isNetworkAvailable(UserDetailsActivity.this))
				{
					showAlartDialog(UserDetailsActivity.this, "Internet connection", "There is either low or no internet connectivity.");
			 }else{
					                                      
			 	updateName = edtFullName.getText().toString().trim();
				updateContact = edtContactNumber.getText().toString().trim();
				updateFoodTruckName = edtFoodTruckName.getText().toString().trim();
				updateAddress = edtAddress.getText().toString().trim();
				updateFacebook = edtFaceBook.getText().toString().trim();
				updateWebsite = edtWebSite.getText().toString().trim();
				updateTwitter = edtTwitter.getText().toString().trim();
				updateInstagram = edtInstagram.getText().toString().trim();
				// Focus is cleared before validating so the keyboard can be hidden on success.
				edtFullName.clearFocus();
				if (updateName.isEmpty()) {
					Toast.makeText(getApplicationContext(), "Please enter your name.", Toast.LENGTH_SHORT).show();
				} else if (updateContact.isEmpty()) {
					Toast.makeText(getApplicationContext(), "Please enter your contact number.", Toast.LENGTH_SHORT).show();
				} else if (updateFoodTruckName.isEmpty()) {
					Toast.makeText(getApplicationContext(),"Please enter your food truck name.", Toast.LENGTH_SHORT).show();
				} else if(updateContact.length()<10){
					Toast.makeText(getApplicationContext(), "Contact number should be of 10 digit.", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(getApplicationContext(), "Updating...",Toast.LENGTH_SHORT).show();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtFullName.getWindowToken(), 0);
					// A new task instance is needed for every save, because an AsyncTask can run
					// only once.
					new updateUserProfile().execute();
				}
		}
			break;
		// The dialog is rebuilt on each click from the current buisinessArrayList. If that list is
		// still empty, the dialog shows no rows.
		case R.id.businessLayout:
			final AlertDialog businessDialog = new AlertDialog.Builder(UserDetailsActivity.this).create();
			LayoutInflater inflaterForBusinessType = getLayoutInflater();
			View view2 = inflaterForBusinessType.inflate(
					R.layout.layout_fragment, null);
			businessDialog.setView(view2);
			list = (ListView) view2.findViewById(R.id.listViewcountryList);
			CustomAdapterForBusinessType businessAdapter = new CustomAdapterForBusinessType(UserDetailsActivity.this, buisinessArrayList);
			list.setAdapter(businessAdapter);

			TextView businessTitle = new TextView(UserDetailsActivity.this);
			businessTitle.setText("BusinessType");
			businessTitle.setGravity(Gravity.CENTER);
			businessTitle.setTextSize(20);
			businessTitle.setPadding(10, 20, 10, 20);
			businessDialog.setCustomTitle(businessTitle);
			businessDialog.show();
			businessDialog.setCanceledOnTouchOutside(true);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView txtbusinessType = (TextView) view.findViewById(R.id.textCountry);
					businessType = txtbusinessType.getText().toString();
					((TextView) findViewById(R.id.textBuisinessType)).setText(businessType);
					// The label is read from the clicked row view, while the id comes from the
					// list at the same position.
					businessId = buisinessArrayList.get(position).getId();
					businessDialog.dismiss();
				}
			});

			break;
		// Built the same way as the business picker, over countryArrayList.
		case R.id.countryNameLayout:
			final AlertDialog countryDialog = new AlertDialog.Builder(UserDetailsActivity.this).create();
			LayoutInflater inflaterForCountryName = getLayoutInflater();
			View view = inflaterForCountryName.inflate(R.layout.layout_fragment,
					null);
			countryDialog.setView(view);
			list = (ListView) view.findViewById(R.id.listViewcountryList);
			CustomAdapterForCountry countryAdapter = new CustomAdapterForCountry(UserDetailsActivity.this, countryArrayList);
			list.setAdapter(countryAdapter);

			TextView countryTitle = new TextView(UserDetailsActivity.this);
			countryTitle.setText("Country");
			countryTitle.setGravity(Gravity.CENTER);
			countryTitle.setTextSize(20);
			countryTitle.setPadding(10, 20, 10, 20);
			countryDialog.setCustomTitle(countryTitle);
			countryDialog.show();
			countryDialog.setCanceledOnTouchOutside(true);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView name = (TextView) view.findViewById(R.id.textCountry);
					TextView code = (TextView) view.findViewById(R.id.textCountryCode);
					countryName = name.getText().toString();
					countryCode = code.getText().toString();
					((TextView) findViewById(R.id.textCountryNameTobeDisplayed)).setText(countryName);
					((TextView) findViewById(R.id.textCountryCodetobedisplayed)).setText("+"+countryCode);
					counCode = countryArrayList.get(position).getCountryShortCode();
					country_calling_code = countryArrayList.get(position).getCountryCallingCode();
					countryDialog.dismiss();
					// Focus moves to the contact field and the keyboard is requested, so the
					// number can be checked against the newly chosen calling code.
					edtContactNumber.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edtContactNumber, InputMethodManager.SHOW_IMPLICIT);
				}
			});

			break;

		default:
			break;
		}
	}

	/**
	 * Background Async Task to load the user profile by making HTTP Request
	 * */
	class GetUserInfo extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends a GET with the API header, whose name comes from a string resource. It parses the
		 * body only when the status is 200 and leaves every other status for onPostExecute to
		 * report.
		 */
		protected Void doInBackground(Void... args) {

			 HttpClient httpClient = new DefaultHttpClient();
			 HttpGet httpGet = new HttpGet(getUserProfileInfo);
			 httpGet.addHeader(getResources().getString(R.string.api_header), apiValue);
			try {
				response = httpClient.execute(httpGet);
				responseCode = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
				if (responseCode == 200) {

					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException jsonException) {
						jsonException.printStackTrace();
						// An unparseable body is turned into status 0, so onPostExecute shows the
						// generic error instead of filling the form.
						responseCode = 0;
						return null;
					}
					// A missing key throws at that key. Fields assigned before it keep their new
					// values, later ones keep their previous values (null on first load), and
					// responseCode stays 200, so getData still runs.
					try {

						user_type_id = jsonObj.getString("user_type_id");
						name = jsonObj.getString("name");
						truck_name = jsonObj.getString("truck_name");
						email = jsonObj.getString("email");
						contact = jsonObj.getString("contact");
						address = jsonObj.getString("address");
						latitude = jsonObj.getString("latitude");
						longitude = jsonObj.getString("longitude");
						website = jsonObj.getString("website");
						twitter = jsonObj.getString("twitter");
						facebook = jsonObj.getString("facebook");
						instagram = jsonObj.getString("instagram");
						business_type_id = jsonObj.getString("business_type_id");
						country_calling_code = jsonObj.getString("country_calling_code");
						country_short_code = jsonObj.getString("country_short_code");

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

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// Closes the dialog opened by GetCountryName, which ends the whole startup chain.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// 200 fills the form. 500, 202 and 0 show a generic alert. 404 shows a toast. 401 asks
			// the owner to log in again. Any other status shows nothing.
			if (responseCode == 200) {
				getData();
			} else if (responseCode == 500 || responseCode == 202 || responseCode == 0) {
				AlertDailog.showFeildVacentAlert(UserDetailsActivity.this,
						"Oops! Something went wrong. Please try again.", null);

			} else if (responseCode == 404) {
				Toast.makeText(getApplicationContext(),
						"No content found.",
						Toast.LENGTH_SHORT).show();
			} else if (responseCode == 401) {
				TextView textTitle = new TextView(UserDetailsActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						UserDetailsActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Resets FLAG_KEY to 0 and restarts HomeScreenActivity in a
								// cleared task, so no screen from the expired session stays on the
								// back stack.
								Editor edit = preferences.edit();
								edit.putInt("FLAG_KEY", 0);
								edit.commit();
								Intent intent = new Intent(UserDetailsActivity.this,HomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
				alertDialog.show();
			}
		}

	}

	public class GetCountryName extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the form stays blocked until GetUserInfo
			// finishes.
			pDialog=new ProgressDialog(UserDetailsActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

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
					// Expects {"countries": [[name, calling code, short code], ...]}. Each inner
					// array is read by position into one Countries entry.
					JSONObject jsonObj = new JSONObject(content);
					String COUNTRY = "countries";
					JSONArray countries = jsonObj.getJSONArray(COUNTRY);
					for (int i = 0; i < countries.length(); i++) {
						JSONArray countryArray = countries.getJSONArray(i);
						Countries country = new Countries();
							  for (int j = 0; j < countryArray.length(); j++){
								switch (j) {
								case 0:
									country.setCountryName(countryArray.getString(0));
									break;
								case 1:
									country.setCountryCallingCode(countryArray.getString(1));
								case 2:
									country.setCountryShortCode(countryArray.getString(2));
									break;
								}
							}
						countryArrayList.add(country);
						edtCountryCode = countryArrayList.get(i).getCountryShortCode().toString();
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
			// The next task starts even if this one failed, so the profile still loads with an
			// empty or partial country list.
			buisinessType = new GetBuisinessType();
			buisinessType.execute();

		}

	}
	public class GetBuisinessType extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String urlForBuisinessType = ConstantUtills.FOODTUCK_ROOT_PATH + "get_business_type";
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlForBuisinessType);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				int responseCode = response.getStatusLine().getStatusCode();
				if (responseCode == 200) {
					String content = EntityUtils.toString(response.getEntity(),"UTF-8");
					JSONObject jsonObj = new JSONObject(content);
					String BUSINESS_TYPES = "business_types";
					JSONArray businessTypes = jsonObj.getJSONArray(BUSINESS_TYPES);

					for (int i = 0; i < businessTypes.length(); i++) {
						JSONObject c = businessTypes.getJSONObject(i);
						String id = c.getString("id");
						String name = c.getString("name");
						buisinessArrayList.add(new BuisinesType(id, name));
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
			// Starting the profile request only here ensures both lookup lists are as complete as
			// they will get before getData matches against them.
			new GetUserInfo().execute();
		}

	}

	/**
	 * Copies the loaded profile into the views, shows the form, and turns the stored country short
	 * code and business id back into display names with linear searches.
	 */
	public void getData() {
		edtFoodTruckName.setText(truck_name);
		edtFullName.setText(name);
		edtContactNumber.setText(contact);
		edtEmailID.setText(email);
		edtAddress.setText(address);
		edtWebSite.setText(website);
		edtTwitter.setText(twitter);
		edtFaceBook.setText(facebook);
		edtInstagram.setText(instagram);
		txtCountryCode.setText("+"+country_calling_code);
		// These seed the values that updateUserProfile posts, so saving without using the pickers
		// resends the profile's own codes.
		businessId = business_type_id;
		counCode=country_short_code;
		ll.setVisibility(View.VISIBLE);
		// The baselines start as whatever the labels already show and are replaced only when a
		// match is found. Example: with no country whose short code equals counCode, both the
		// label and its baseline keep the layout's text.
		countryTosetAsInitial = txtCountry.getText().toString();
		buisinessTypeTosetrAtInitial = txtBusinessType.getText().toString();
		// The loop does not stop at the first match, so with duplicate codes the last matching
		// entry wins.
		for (int i = 0; i < countryArrayList.size(); i++) {
			if (counCode.equals(countryArrayList.get(i).getCountryShortCode())) {
				txtCountry.setText(countryArrayList.get(i).getCountryName().toString());
				countryTosetAsInitial = countryArrayList.get(i).getCountryName().toString();
			}
		}
		for (int j = 0; j < buisinessArrayList.size(); j++) {
			if (businessId.equals(buisinessArrayList.get(j).getId())) {
				txtBusinessType.setText(buisinessArrayList.get(j).getName().toString());
				buisinessTypeTosetrAtInitial = buisinessArrayList.get(j)
						.getName().toString();
			}
		}
	}

	// UpdateUserProfile
	class updateUserProfile extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String urlUpdateSettings = ConstantUtills.FOODTUCK_ROOT_PATH + "update_user_profile";

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlUpdateSettings);
			httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("food_truck_name", updateFoodTruckName));
			nameValuePair.add(new BasicNameValuePair("full_name", updateName));
			nameValuePair.add(new BasicNameValuePair("contact",updateContact));
			nameValuePair.add(new BasicNameValuePair("address", updateAddress));
			nameValuePair.add(new BasicNameValuePair("website", updateWebsite));
			nameValuePair.add(new BasicNameValuePair("twitter", updateTwitter));
			nameValuePair.add(new BasicNameValuePair("facebook", updateFacebook));
			nameValuePair.add(new BasicNameValuePair("instagram", updateInstagram));
			// Business and country codes come from the profile or the latest picker choice, not
			// from the visible labels.
			nameValuePair.add(new BasicNameValuePair("business_type_id", businessId));
			nameValuePair.add(new BasicNameValuePair("country_calling_code",country_calling_code));
			nameValuePair.add(new BasicNameValuePair("country_short_code", counCode));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				response = httpClient.execute(httpPost);
				responseCode = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				responseCode = 0;
			} catch (IOException e) {
				e.printStackTrace();
				responseCode = 0;
			}
			// String.valueOf prints "null" instead of throwing when the request failed before the
			// first response was assigned.
			Log.d("Http Response:", String.valueOf(response));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On success it stores the shown country, business type and truck name, then opens
			// SettingsActivity and finishes. Statuses other than 200, 500, 202, 0 and 401 give no
			// feedback.
			if (responseCode == 200) {
				
				Toast.makeText(getApplicationContext(),"Your profile have been updated successfully.", 3000).show();
				Editor editor = preferences.edit();
				editor.putString("CountryName", txtCountry.getText().toString());
				editor.putString("BusinessType", txtBusinessType.getText().toString());
				editor.putString("FOOD_TRUCK_NAME_KEY", updateFoodTruckName);
				editor.commit();
				startActivity(new Intent(UserDetailsActivity.this, SettingsActivity.class));
				finish();
			} else if (responseCode == 500 || responseCode == 202 || responseCode == 0) {
				AlertDailog.showFeildVacentAlert(UserDetailsActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			} else if (responseCode == 401) {
				TextView textTitle = new TextView(UserDetailsActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						UserDetailsActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle
						.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Editor edit = preferences.edit();
								edit.putInt("FLAG_KEY", 0);
								edit.commit();
								Intent intent = new Intent(
										UserDetailsActivity.this,
										HomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
				alertDialog.show();
			}
		}
	}

	/**
	 * Shows a blocking connectivity alert. Retry either reopens the alert or starts the loading
	 * chain, and cancel leaves for SettingsActivity.
	 */
	private void showAlartDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog,int which) {
        		// While still offline, Retry shows the same builder again, which keeps the owner
        		// in the alert.
        		if(!ConnectivityController.isNetworkAvailable(UserDetailsActivity.this)){
					alertDialog.show();
				}else if(getCountryName == null){
					getCountryName = new GetCountryName();
					getCountryName.execute();
				}
        	}
        });
		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.cancel();
				Intent intent=new Intent(UserDetailsActivity.this, SettingsActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		alertDialog.show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session with the key from resources, paired with the session end in
		// onStop.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	public void onBackPressed() {
			// A null truck_name means the profile never loaded, so the screen exits without
			// prompting. Because && binds tighter than ||, any other case compares every trimmed
			// field with its loaded value and both picker labels with their baselines, and a
			// single difference brings up the save prompt.
			if(truck_name == null || truck_name.equals(edtFoodTruckName.getText().toString().trim()) && name.equals(edtFullName.getText().toString().trim()) 
					&& contact.equals(edtContactNumber.getText().toString().trim()) && address.equals(edtAddress.getText().toString().trim()) 
					&& website.equals(edtWebSite.getText().toString().trim()) && twitter.equals(edtTwitter.getText().toString().trim())    
					&& facebook.equals(edtFaceBook.getText().toString().trim()) && instagram.equals(edtInstagram.getText().toString().trim()) 
					&& buisinessTypeTosetrAtInitial.equals(txtBusinessType.getText().toString()) && countryTosetAsInitial.equals(txtCountry.getText().toString())){
						startActivity(new Intent(UserDetailsActivity.this, SettingsActivity.class));
						finish();
			}else{
						TextView textTitle = new TextView(UserDetailsActivity.this);
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetailsActivity.this);
						textTitle.setTextColor(Color.parseColor("#000000"));
						textTitle.setGravity(Gravity.CENTER);
						textTitle.setPadding(0, 10, 0, 10);
						textTitle.setText("Would you like to save the changes?");
						textTitle.setTextSize(22);
						alertDialog.setCustomTitle(textTitle);
						alertDialog.setMessage(null);
						alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if(!ConnectivityController.isNetworkAvailable(UserDetailsActivity.this))
								{
									showAlartDialog(UserDetailsActivity.this, "Internet connection", "There is either low or no internet connectivity.");
				
								}else{
									 	// This path does not trim the values it checks and posts,
									 	// and its minimum contact length is 8 rather than the Done
									 	// button's 10.
									 	updateName = edtFullName.getText().toString();
										updateContact = edtContactNumber.getText().toString();
										updateFoodTruckName = edtFoodTruckName.getText().toString();
										updateAddress = edtAddress.getText().toString();
										updateFacebook = edtFaceBook.getText().toString();
										updateWebsite = edtWebSite.getText().toString();
										updateTwitter = edtTwitter.getText().toString();
										updateInstagram = edtInstagram.getText().toString();
										 if (updateName.isEmpty()) {
												Toast
														.makeText(
																getApplicationContext(),
																"Please enter your name.",
																Toast.LENGTH_SHORT)
														.show();
											} else if (updateContact.isEmpty()) {
												Toast
														.makeText(
																getApplicationContext(),
																"Please enter your contact number.",
																Toast.LENGTH_SHORT)
														.show();
											} else if (updateFoodTruckName.isEmpty()) {
												Toast
														.makeText(
																getApplicationContext(),
																"Please enter your food truck name.",
																Toast.LENGTH_SHORT)
														.show();
									 		}else if(updateContact.length()<8){
									 			Toast
														.makeText(
																getApplicationContext(),
																"Please enter a valid number.",
																Toast.LENGTH_SHORT)
														.show();
									 		}
											else {
												Toast.makeText(getApplicationContext(), "Updating...",
														Toast.LENGTH_SHORT).show();

												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(edtFullName
														.getWindowToken(), 0);
												// Success and failure are then handled in
												// updateUserProfile.onPostExecute, the same as a
												// save from the Done button.
												new updateUserProfile().execute();
											}
							}
							}
						});
						// "No" discards the edits and returns to SettingsActivity.
						alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
									startActivity(new Intent(UserDetailsActivity.this, SettingsActivity.class));
									finish();
							}
						});
					 alertDialog.show();
			}
	}
	@Override
	protected void onPause() {
		// Sets the exit animation that mirrors the entry animation set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}

}
