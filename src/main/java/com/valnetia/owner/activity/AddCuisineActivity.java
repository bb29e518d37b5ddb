/*
 * Owner screen for adding a new cuisine type to the menu, with a bottom tab bar for moving to the
 * map, inbox and settings screens. onCreate reads the owner API key, the stored coordinates and
 * the unread count from the "MyPrefs" preferences, and attaches the Done handler only when the
 * network is up. Done trims the typed name, hides the keyboard and starts the inner addCuisine
 * task. That task posts the name and leaves the status code in a shared field, and onPostExecute
 * turns it into a toast with navigation or an alert. onStart pushes the stored location and opens
 * an analytics session, which onStop closes.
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AddCuisineActivity extends ActionBarActivity implements
		View.OnClickListener {
	private ImageView nearby, menuItem, message, setting;
	private Button done;
	private TextView msgCount;
	private EditText edtNewCuisine;
	/**
	 * apiValue is sent as the auth header on the POST; latitude and longitude are read in
	 * onCreate, which runs before onStart uses them.
	 */
	private String apiValue, latitude, longitude;
	private SharedPreferences preferences;
	/**
	 * Written on the UI thread just before the task starts, then read by doInBackground and by
	 * onPostExecute.
	 */
	private String cuisineName;
	private HttpResponse response;
	/**
	 * Set by doInBackground and read by onPostExecute, where 0 marks a network failure rather than
	 * an HTTP status.
	 */
	private int responseCode;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task run.
	 */
	private ProgressDialog pDialog;
	public static final String MyPREFERENCES = "MyPrefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_cuisine);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_add_cuisine_item);
		((TextView) findViewById(R.id.addCuisineHeading))
				.setText("Add New Cuisine");
		done = (Button) findViewById(R.id.done);
		edtNewCuisine = (EditText) findViewById(R.id.editTextCuisineName);

		nearby = (ImageView) findViewById(R.id.nearby);
		menuItem = (ImageView) findViewById(R.id.menu);
		message = (ImageView) findViewById(R.id.message);
		setting = (ImageView) findViewById(R.id.setting);

		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);
		nearby.setOnClickListener(this);
		menuItem.setImageResource(R.drawable.menu_list_icon_selected);
		message.setImageResource(R.drawable.message_icon_normal);
		setting.setImageResource(R.drawable.settings_icon_normal);
		nearby.setImageResource(R.drawable.my_truck_icon_normal);
		msgCount = (TextView) findViewById(R.id.messageCount);
		msgCount.setVisibility(View.GONE);
		preferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);
		latitude = preferences.getString("LATITUDE", null);
		longitude = preferences.getString("LONGITUDE", null);

		// Get message count from shared preference
		String count = preferences.getString("UNREAD_MESSAGE_COUNT", null);
		// A stored "0" hides the badge; any other value is shown as the unread count.
		if (count.equals("0")) {
			msgCount.setVisibility(View.GONE);
		} else {
			msgCount.setVisibility(View.VISIBLE);
			msgCount.setText(count);
		}

		// Alart Dialog when there is no internet connectivity
		if (!ConnectivityController.isNetworkAvailable(this)) {
			showAlartDialog(this, "Internet connection",
					"There is either low or no internet connectivity.");
		}
		// Done button is clicked
		else {
			done.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Whitespace-only input counts as empty, so "   " shows the alert and no
					// request is sent.
					if (edtNewCuisine.getText().toString().trim().isEmpty()) {
						AlertDailog.showFeildVacentAlert(
								AddCuisineActivity.this,
								"Please enter cuisine name to be added.", null);
					} else {
						cuisineName = edtNewCuisine.getText().toString().trim();
						edtNewCuisine.clearFocus();
						// The keyboard is hidden before the task starts so the progress dialog is
						// not covered.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								edtNewCuisine.getWindowToken(), 0);
						new addCuisine().execute();
					}

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.nearby:
			nearby.setImageResource(R.drawable.my_truck_icon_selected);
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			Intent mapIntent = new Intent(this, OwnerMapActivity.class);
			// The new screen starts as a fresh task with the back stack cleared and no transition,
			// and this activity finishes, so Back does not return here.
			mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(mapIntent);
			finish();
			overridePendingTransition(0, 0);
			break;

		// The menu tab is the one this screen belongs to, so it only refreshes the icons and stays
		// put.
		case R.id.menu:
			menuItem.setImageResource(R.drawable.menu_list_icon_selected);
			message.setImageResource(R.drawable.message_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);

			break;

		case R.id.message:
			message.setImageResource(R.drawable.message_icon_selected);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			intent = new Intent(this, InboxMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.setting:
			setting.setImageResource(R.drawable.settings_icon_selected);
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(settingsIntent);
			finish();
			overridePendingTransition(0, 0);
			break;

		default:
			break;
		}

	}

	/**
	 * The dialog cannot be dismissed by tapping outside it; Cancel closes it and leaves the Done
	 * button without a listener.
	 */
	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Retry shows the same builder again while still offline; once online,
						// recreate() runs onCreate again so the Done listener is attached.
						if (!ConnectivityController
								.isNetworkAvailable(AddCuisineActivity.this)) {
							alertDialog.show();
						} else {
							recreate();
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

		alertDialog.show();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the stored coordinates are sent again
		// each time if location can be obtained; otherwise the GPS prompt is shown instead.
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest();
			updateLocationRequest.setLatitude(latitude);
			updateLocationRequest.setLongitude(longitude);
			UpdateLocationAsynckTask updateLocationAsynckTask = new UpdateLocationAsynckTask(
					this, updateLocationRequest);
			updateLocationAsynckTask.execute();

		} else {
			gps.showAlertForGps();
		}
		// Paired with onEndSession in onStop so each visible period forms one analytics session.
		FlurryAgent.onStartSession(AddCuisineActivity.this, getResources().getString(R.string.flury_api_key));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(AddCuisineActivity.this);
	}
	/**
	 * Runs the add-cuisine POST: the progress dialog is shown on the UI thread, the request runs
	 * in the background, and the result is handled on the UI thread.
	 */
	class addCuisine extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pDialog = new ProgressDialog(AddCuisineActivity.this);
			pDialog.setMessage("Please wait...");
			// Not cancelable, so the user cannot act on the screen until onPostExecute dismisses
			// it.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String urlAddCuisine = ConstantUtills.FOODTUCK_ROOT_PATH + "add-cuisine-type";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlAddCuisine);
			httpPost.addHeader(getResources().getString(R.string.api_header),
					apiValue);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The server receives the name with " Cuisine" appended, e.g. "Thai" is posted as
			// "Thai Cuisine", while the bare name is what is passed on later.
			nameValuePair.add(new BasicNameValuePair("cuisine_name",cuisineName+" "+"Cuisine"));

			try {
				// If encoding fails the POST is still sent, only without a form body.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				response = httpClient.execute(httpPost);
				responseCode = response.getStatusLine().getStatusCode();

				// The body is read fully as UTF-8 to consume the entity; only responseCode decides
				// what onPostExecute does.
				EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
			} catch (IOException e) {
				// Any I/O failure is recorded as 0, which onPostExecute reports with the same
				// message as a 500.
				responseCode = 0;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// 201 means the cuisine was created: a new AddMenuActivity is opened with the plain
			// name as "MESSAGE", and both the instance in AddMenuActivity's static field and this
			// screen are finished, so only the new menu screen remains.
			if (responseCode == 201) {
				Toast.makeText(
						getApplicationContext(),
						"New cuisine type has been added to your menu list.",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(AddCuisineActivity.this,
						AddMenuActivity.class);
				intent.putExtra("MESSAGE", cuisineName);
				startActivity(intent);
				AddMenuActivity.AddMenuactivity.finish();
				AddCuisineActivity.this.finish();
			}

			// /code 401, This response indicates that the request is denied due
			// to some specific authentication reasons.
			else if (responseCode == 401) {
				TextView textTitle = new TextView(AddCuisineActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						AddCuisineActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);

				// A custom title view is used so the text can be centered, padded and enlarged;
				// the message is left empty.
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Resetting FLAG_KEY to 0 before opening HomeScreenActivity with
								// the task cleared removes every owner screen from the back stack.
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt("FLAG_KEY", 0);
								editor.commit();
								Intent intent = new Intent(
										AddCuisineActivity.this,
										HomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								AddCuisineActivity.this.finish();
							}
						});
				alertDialog.show();
			}
			// Code 409, Request could not be processed because of conflict in
			// the request.
			else if (responseCode == 409) {
				AlertDailog.showFeildVacentAlert(AddCuisineActivity.this,
						"This cuisine type already exists.", null);
			}
			// Code 500, Internal server error.
			else if (responseCode == 500 || responseCode == 0) {
				AlertDailog.showFeildVacentAlert(AddCuisineActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}

		}

	}
}
