package com.valnetia.seeker.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.seeker.models.FavTrucks;
import com.valnetia.utils.ConstantUtills;
import com.valnetia.utils.SetBadge;

import java.io.IOException;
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
 * Seeker account verification, after registration or an unverified login. The right code verifies
 * the account, then, as a verified login does, stores the unread count and the favourite trucks and
 * goes where the seeker was going ("MessageInbox": messages, favourites or the order).
 */
public class SeekerVerificationActivity extends ActionBarActivity implements View.OnClickListener {

	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	private EditText edtCode;
	private ProgressDialog pDialog;
	private String apiValue;
	private String code;
	private int responseCode;
	private int responseCodeForUnread;
	private int responseCodeForTruck;
	private String unread_msg_count;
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
		apiValue = preferences.getString("API_KEY_FINAL", null);
		pDialog = new ProgressDialog(this);
		btnVerify.setOnClickListener(this);
		txtResend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ConnectivityController.isNetworkAvailable(SeekerVerificationActivity.this)) {
			showAlartDialog(SeekerVerificationActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
			return;
		}
		switch (v.getId()) {
		case R.id.buttonVerify:
			code = edtCode.getText().toString().trim();
			new Verification().execute();
			break;
		case R.id.textResend:
			new ResendVerificationCode().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the form with the seeker's key and keeps the status in responseCode.
	 */
	private void post(String path, List<NameValuePair> nameValuePair) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ConstantUtills.FOODTUCK_ROOT_PATH + path);
		httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
		responseCode = 0;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			responseCode = response.getStatusLine().getStatusCode();
			EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d("Http Response:", response.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	class Verification extends AsyncTask<Void, Void, Void> {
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
			nameValuePair.add(new BasicNameValuePair("verification_code", code));
			post("verification", nameValuePair);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (responseCode == 200) {
				new GetUnreadMessageCount().execute();
				return;
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			showResult(responseCode, "Please enter a valid verification code.");
		}
	}

	class ResendVerificationCode extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			post("resend_verification_code", new ArrayList<NameValuePair>());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (responseCode == 200) {
				AlertDailog.showFeildVacentAlert(SeekerVerificationActivity.this,
						"A new verification code has been sent.", null);
			} else {
				showResult(responseCode, null);
			}
		}
	}

	class GetUnreadMessageCount extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(ConstantUtills.FOODTUCK_ROOT_PATH + "get_unread_msg_count");
			httpGet.addHeader(getResources().getString(R.string.api_header), apiValue);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				responseCodeForUnread = response.getStatusLine().getStatusCode();
				String content = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (responseCodeForUnread == 200) {
					JSONObject jsonObj = new JSONObject(content);
					unread_msg_count = jsonObj.getString("unread_msg_count");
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
			if (responseCodeForUnread == 200) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("MsgCount", unread_msg_count);
				editor.commit();
				SetBadge.setBadge(SeekerVerificationActivity.this, Integer.parseInt(unread_msg_count));
			}
			new getFavTruck().execute();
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
			favTruckLIst = new ArrayList<FavTrucks>();
			try {
				HttpResponse response = httpClient.execute(httpPost);
				responseCodeForTruck = response.getStatusLine().getStatusCode();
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
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (responseCodeForTruck == 200) {
				MyTruckDao.getInstance(SeekerVerificationActivity.this).insertOrReplaceMyTruck(favTruckLIst);
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("FLAG_KEY_For_SEEKER", 1);
			editor.commit();

			String messageInbox = getIntent().getStringExtra("MessageInbox");
			Intent intent;
			if ("messageInbox".equals(messageInbox)) {
				intent = new Intent(SeekerVerificationActivity.this, SeekerInboxMessageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else if ("No".equals(messageInbox)) {
				intent = new Intent(SeekerVerificationActivity.this, AddToFavouriteActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				intent = new Intent(SeekerVerificationActivity.this, OrderConfirmActivity.class);
				intent.putExtra("SELECTEDITEMS", getIntent().getSerializableExtra("SELECTEDITEMS"));
			}
			startActivity(intent);
			if (HomeScreenActivity.homeScreen != null) {
				HomeScreenActivity.homeScreen.finish();
			}
			finish();
		}
	}

	/**
	 * 400 shows wrongCode, 401 the token-expired dialog, anything else the general error.
	 */
	private void showResult(int code, String wrongCode) {
		if (code == 400 && wrongCode != null) {
			AlertDailog.showFeildVacentAlert(SeekerVerificationActivity.this, wrongCode, null);
		} else if (code == 401) {
			TextView textTitle = new TextView(SeekerVerificationActivity.this);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(SeekerVerificationActivity.this);
			textTitle.setTextColor(Color.parseColor("#000000"));
			textTitle.setGravity(Gravity.CENTER);
			textTitle.setPadding(0, 10, 0, 10);
			textTitle.setText("Oops! Token has Expired, please login again.");
			textTitle.setTextSize(22);
			alertDialog.setCustomTitle(textTitle);
			alertDialog.setMessage(null);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = preferences.edit();
					MyTruckDao.getInstance(SeekerVerificationActivity.this).deleteDataBase();
					editor.putInt("FLAG_KEY_For_SEEKER", 0);
					editor.commit();
					Intent intent = new Intent(SeekerVerificationActivity.this, HomeScreenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			});
			alertDialog.show();
		} else {
			AlertDailog.showFeildVacentAlert(SeekerVerificationActivity.this,
					"Oops! Something went wrong. Please try again.", null);
		}
	}

	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!ConnectivityController.isNetworkAvailable(SeekerVerificationActivity.this)) {
					alertDialog.show();
				}
			}
		});
		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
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
