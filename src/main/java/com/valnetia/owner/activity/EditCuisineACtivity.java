/*
 * Screen for renaming one cuisine type: onCreate pre-fills the field from the launching intent,
 * and the Done button starts editCuiisne, which posts the id and new name and then reacts to the
 * HTTP status. State flows through fields: onClick stores cuisineName, the background task reads
 * it with cuisineId and apiValue, and it writes responseCode for onPostExecute to read. The bottom
 * icons act as tabs that swap their selected image and replace the task with another owner screen.
 * onStart sends the stored location and opens an analytics session, which onStop closes.
 */
package com.valnetia.owner.activity;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.UpdateLocationRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Each bottom tab, and the Done button, route their clicks through onClick, keyed on the view id.
 */
public class EditCuisineACtivity extends ActionBarActivity implements View.OnClickListener {
	private EditText edtNewCuisine;
	/**
	 * cuisineName is filled only in onClick and later read by the background task, so the task
	 * must be started after that assignment.
	 */
	private String cuisineNameToedit, apiValue, cuisineName, cuisineId,
			latitude, longitude, msgCountText;
	private TextView msgCount;
	private ImageView message, menuItem, setting,nearby;
	private ProgressDialog pdDialog;
	/**
	 * Set on the background thread by doInBackground and read in onPostExecute; 0 stands for a
	 * request that threw.
	 */
	private int responseCode;

	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom action bar layout is installed before the lookup below, because the heading
		// view lives in that layout rather than in the content view.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_add_cuisine_item);

		TextView actionBarTitle = (TextView) findViewById(R.id.addCuisineHeading);
		actionBarTitle.setText("Edit Cuisine");

		setContentView(R.layout.add_new_cuisine);

		Button done = (Button) findViewById(R.id.done);
		edtNewCuisine = (EditText) findViewById(R.id.editTextCuisineName);

		nearby = (ImageView) findViewById(R.id.nearby);
		menuItem = (ImageView) findViewById(R.id.menu);
		message = (ImageView) findViewById(R.id.message);
		setting = (ImageView) findViewById(R.id.setting);
		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);
		nearby.setOnClickListener(this);

		// The menu icon starts out selected because this screen belongs to the menu tab.
		menuItem.setImageResource(R.drawable.menu_list_icon_selected);
		message.setImageResource(R.drawable.message_icon_normal);
		setting.setImageResource(R.drawable.settings_icon_normal);
		nearby.setImageResource(R.drawable.my_truck_icon_normal);

		msgCount = (TextView) findViewById(R.id.messageCount);
		msgCount.setVisibility(View.GONE);

		// The API key and coordinates read here are saved in fields; the key goes into the request
		// header and the coordinates are sent from onStart.
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);
		latitude = preferences.getString("LATITUDE", null);
		longitude = preferences.getString("LONGITUDE", null);
		String count = preferences.getString("UNREAD_MESSAGE_COUNT", null);
		// A stored "0" hides the unread badge; any other stored value, such as "3", is shown as
		// the badge text.
		if (count.equals("0")) {
			msgCount.setVisibility(View.GONE);
		} else {
			msgCount.setVisibility(View.VISIBLE);
			msgCount.setText(count);
		}

		Intent intent = getIntent();
		// CuisineItem only pre-fills the field, while CuisineID is what the server uses to find
		// the record being renamed.
		cuisineNameToedit = intent.getStringExtra("CuisineItem");
		cuisineId = intent.getStringExtra("CuisineID");
		edtNewCuisine.setText(cuisineNameToedit);
		done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.done:
			if (ConnectivityController.isNetworkAvailable(this)) {

				// Input is trimmed before the empty check, so a field holding only spaces such as
				// "   " is treated as empty and nothing is sent.
				cuisineName = edtNewCuisine.getText().toString().trim();
				if (cuisineName.isEmpty()) {
					AlertDailog.showFeildVacentAlert(this,
							"Please enter cuisine name to be added.", null);
				} else {
					edtNewCuisine.clearFocus();
					// The keyboard is hidden before the progress dialog appears so it does not
					// stay over the screen during the request.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							edtNewCuisine.getWindowToken(), 0);
					new editCuiisne().execute();

				}
			} else {
				showAlartDialog(EditCuisineACtivity.this,
						"Internet connection",
						"There is either low or no internet connectivity.");
			}
			break;
		case R.id.message:
			// The message, settings and nearby tabs each mark their own icon, start their screen
			// with NEW_TASK and CLEAR_TASK so the back stack is dropped, then finish this screen
			// with no transition.
			message.setImageResource(R.drawable.message_icon_selected);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			Intent intent = new Intent(this, InboxMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			this.finish();
			this.overridePendingTransition(0, 0);
			break;
		case R.id.menu:
			// The menu tab only updates the icons and stays on this screen.
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_selected);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			break;
		case R.id.setting:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_selected);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			Intent intent1 = new Intent(this, SettingsActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent1);
			this.finish();
			this.overridePendingTransition(0, 0);
			break;
		
		case R.id.nearby:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_selected);
			Intent intent2 = new Intent(this, OwnerMapActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent2);
			this.finish();
			this.overridePendingTransition(0, 0);
			break;
		}
	}

	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		// Retry shows the same builder again only while still offline; once the network is back,
		// the dialog just closes and the user must press Done again to send.
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (!ConnectivityController
								.isNetworkAvailable(EditCuisineACtivity.this)) {
							alertDialog.show();
						}
					}
				});

		// Setting Negative "Cancle" Button
		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// GPSTracker only decides whether a location update is sent; the coordinates themselves
		// come from preferences, not from a fresh reading.
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest();
			updateLocationRequest.setLatitude(latitude);
			updateLocationRequest.setLongitude(longitude);
			UpdateLocationAsynckTask updateLocationAsynckTask = new UpdateLocationAsynckTask(
					EditCuisineACtivity.this, updateLocationRequest);
			updateLocationAsynckTask.execute();
		} else {
			gps.showAlertForGps();
		}
// Paired with onEndSession in onStop so each visible period is one analytics session.
FlurryAgent.onStartSession(EditCuisineACtivity.this, getResources().getString(R.string.flury_api_key));
		}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	
	
	/**
	 * Runs the rename request off the main thread, with a blocking progress dialog shown from
	 * before the request until the result is handled.
	 */
	class editCuiisne extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdDialog = new ProgressDialog(EditCuisineACtivity.this);
			pdDialog.setMessage("Please wait...");
			pdDialog.setCancelable(false);
			pdDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The endpoint path is appended to the shared root URL constant.
			String urleditCuisine = ConstantUtills.FOODTUCK_ROOT_PATH + "edit_cuisine_type";

			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(urleditCuisine);

			// The header name comes from a string resource and its value is the owner API key read
			// in onCreate.
			httpPost.addHeader(getResources().getString(R.string.api_header),
					apiValue);

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

			nameValuePair.add(new BasicNameValuePair("cuisine_type_id",
					cuisineId));

			// The word Cuisine is appended to the typed name, so an entry of "Thai" is sent as
			// "Thai Cuisine".
			nameValuePair.add(new BasicNameValuePair("cuisine_type_name",
					cuisineName + " " + "Cuisine"));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				HttpResponse response = httpClient.execute(httpPost);

				// Only the status code is kept; the body is read to a string and then thrown away.
				responseCode = response.getStatusLine().getStatusCode();

				EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.d("Http Response:", response.toString());
			} catch (ClientProtocolException e) {
				// Log exception
				responseCode = 0;
				e.printStackTrace();
			} catch (IOException e) {
				// Log exception
				responseCode = 0;
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before any branch, so it also closes for status codes that
			// no branch handles.
			if (pdDialog.isShowing())
				pdDialog.dismiss();

			// If the request throws, responseCode is 0 and the 500 message is shown.
			if (responseCode == 200) {

				Toast.makeText(EditCuisineACtivity.this,
						"You have successfully updated your cuisine type.", Toast.LENGTH_SHORT)
						.show();
				// The screen that is opened receives the name without the appended word, e.g.
				// "Thai" rather than "Thai Cuisine".
				Intent intent = new Intent(EditCuisineACtivity.this, AddMenuActivity.class);
				intent.putExtra("MESSAGE", cuisineName);
				startActivity(intent);
				// Finishes the AddMenuActivity instance held in a static field, so the new one
				// started above replaces it rather than sitting on top of the old list.
				AddMenuActivity.AddMenuactivity.finish();
				EditCuisineACtivity.this.finish();

			} else if (responseCode == 401) {

				// A TextView is used as the custom title so the expiry message can be centred,
				// black and larger than a normal title.
				TextView textTitle = new TextView(EditCuisineACtivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditCuisineACtivity.this);

				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);

				alertDialog.setMessage(null);

				// Setting Positive "OK" Button
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								SharedPreferences.Editor editor = preferences
										.edit();
								// Resetting FLAG_KEY to 0 before going home clears the stored
								// login state, so the user has to sign in again.
								editor.putInt("FLAG_KEY", 0);
								editor.commit();

								Intent intent = new Intent(EditCuisineACtivity.this,
										HomeScreenActivity.class);
								// CLEAR_TASK with NEW_TASK removes every owner screen from the
								// back stack, so Back cannot return to this screen after logout.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								EditCuisineACtivity.this.finish();
							}
						});
				alertDialog.show();
			} else if (responseCode == 500 || responseCode == 0) {
				AlertDailog.showFeildVacentAlert(EditCuisineACtivity.this,
						"Oops! Something went wrong. Please try again.", null);
			} else if (responseCode == 409) {
				// 409 means the server already has a cuisine with the submitted name, including
				// the appended word.
				AlertDailog.showFeildVacentAlert(EditCuisineACtivity.this,
						"This cuisine type already exists.", null);
			}

		}
	}

}
