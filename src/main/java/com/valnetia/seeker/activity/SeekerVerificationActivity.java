/*
 * Verifies a seeker's code and then runs three steps in a fixed chain. The Verification task's
 * onSuccess starts GetUnreadMessageCount, and that task's onPostExecute starts getFavTruck.
 * getFavTruck posts to get_favorite_trucks, saves the trucks through MyTruckDao on 200, sets
 * FLAG_KEY_For_SEEKER to 1 and picks the next screen from the "MessageInbox" extra. Resend only
 * starts ResendVerificationCode.
 */
package com.valnetia.seeker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.asynctask.GetUnreadMessageCount;
import com.valnetia.asynctask.ResendVerificationCode;
import com.valnetia.asynctask.Verification;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.seeker.models.FavTrucks;
import com.valnetia.utils.ConstantUtills;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seeker account verification, after registration or an unverified login. The right code verifies
 * the account, then, as a verified login does, stores the unread count and the favourite trucks and
 * goes where the seeker was going ("MessageInbox": messages, favourites or the order).
 */
public class SeekerVerificationActivity extends ActionBarActivity implements View.OnClickListener {

	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	private EditText edtCode;
	private String apiValue;
	/**
	 * Status of the favourites request, read in onPostExecute. It stays 0 when the request fails
	 * before a response arrives.
	 */
	private int responseCodeForTruck;
	/**
	 * Rebuilt empty on each run, so trucks from a previous run are never added again.
	 */
	private ArrayList<FavTrucks> favTruckLIst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_login);
		setContentView(R.layout.verification);
		edtCode = (EditText) findViewById(R.id.editTextCode);
		Button btnVerify = (Button) findViewById(R.id.buttonVerify);
		TextView txtResend = (TextView) findViewById(R.id.textResend);
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// Saved before this screen opens; may be null.
		apiValue = preferences.getString("API_KEY_FINAL", null);
		btnVerify.setOnClickListener(this);
		txtResend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One network check covers both Verify and Resend and returns before either task starts.
		if (!ConnectivityController.isNetworkAvailable(SeekerVerificationActivity.this)) {
			ConnectivityController.showAlartDialog(SeekerVerificationActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
			return;
		}
		switch (v.getId()) {
		case R.id.buttonVerify:
			// onSuccess is overridden to chain the next step, so the unread count and favourites
			// are fetched only after that callback.
			new Verification(this, apiValue) {
				@Override
				protected void onSuccess() {
					// The favourites fetch starts from this task's onPostExecute, after super has
					// run, so the two requests run one after the other.
					new GetUnreadMessageCount(SeekerVerificationActivity.this, apiValue, "MsgCount") {
						@Override
						protected void onPostExecute(String count) {
							super.onPostExecute(count);
							new getFavTruck().execute();
						}
					}.execute();
				}
			}.execute(edtCode.getText().toString().trim());
			break;
		case R.id.textResend:
			new ResendVerificationCode(this, apiValue).execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the favourite trucks as SeekerLoginActivity does, then routes on.
	 */
	class getFavTruck extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(ConstantUtills.FOODTUCK_ROOT_PATH + "get_favorite_trucks");
			httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
			// A JSONException partway through the array leaves the trucks parsed so far in this
			// list.
			favTruckLIst = new ArrayList<FavTrucks>();
			try {
				HttpResponse response = httpClient.execute(httpPost);
				responseCodeForTruck = response.getStatusLine().getStatusCode();
				// The body is read only on a 200 status, which is the same check that
				// onPostExecute uses before saving.
				if (responseCodeForTruck == 200) {
					String content = EntityUtils.toString(response.getEntity(), "UTF-8");
					JSONArray fevourite_trucks = new JSONObject(content).getJSONArray("favorite_trucks");
					for (int i = 0; i < fevourite_trucks.length(); i++) {
						JSONObject c = fevourite_trucks.getJSONObject(i);
						FavTrucks favTrucks = new FavTrucks();
						favTrucks.setTruck_id(c.getInt("truck_id"));
						favTrucks.setMeal_category(c.getString("meal_category"));
						favTrucks.setLatitude(c.getDouble("latitude"));
						favTrucks.setLongitude(c.getDouble("longitude"));
						favTrucks.setTruck_name(c.getString("truck_name"));
						favTruckLIst.add(favTrucks);
					}
				}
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
			// The trucks are saved only on 200. The flag and the routing below run whatever the
			// status.
			if (responseCodeForTruck == 200) {
				MyTruckDao.getInstance(SeekerVerificationActivity.this).insertOrReplaceMyTruck(favTruckLIst);
			}
			SharedPreferences.Editor editor = preferences.edit();
			// FLAG_KEY_For_SEEKER is set to 1 even when the favourites request failed.
			editor.putInt("FLAG_KEY_For_SEEKER", 1);
			editor.commit();

			// "messageInbox" opens the inbox and "No" opens the favourites. Any other value, such
			// as "Confirm", or a missing extra opens the order confirmation.
			String messageInbox = getIntent().getStringExtra("MessageInbox");
			Intent intent;
			if ("messageInbox".equals(messageInbox)) {
				intent = new Intent(SeekerVerificationActivity.this, SeekerInboxMessageActivity.class);
				// NEW_TASK|CLEAR_TASK clears the back stack, so Back does not return to the login
				// or verification screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else if ("No".equals(messageInbox)) {
				intent = new Intent(SeekerVerificationActivity.this, AddToFavouriteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				intent = new Intent(SeekerVerificationActivity.this, OrderConfirmActivity.class);
				// The selected items are forwarded unchanged, and the order screen opens without
				// clearing the task.
				intent.putExtra("SELECTEDITEMS", getIntent().getSerializableExtra("SELECTEDITEMS"));
			}
			startActivity(intent);
			// The home screen's static reference is checked for null before its finish is called.
			if (HomeScreenActivity.homeScreen != null) {
				HomeScreenActivity.homeScreen.finish();
			}
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
