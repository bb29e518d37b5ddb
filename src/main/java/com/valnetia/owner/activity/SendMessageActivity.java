package com.valnetia.owner.activity;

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
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.utils.ConstantUtills;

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
 * The owner's reply: the typed text is sent to SENDER_ID as a text message (type "2").
 */
public class SendMessageActivity extends ActionBarActivity {

	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	private EditText edt;
	private ProgressDialog pDialog;
	private String apiValue;
	private String senderId;
	private String message;
	private int responseCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_sendmessage);

		Button send = (Button) findViewById(R.id.send11);
		edt = (EditText) findViewById(R.id.send_msg);
		senderId = getIntent().getStringExtra("SENDER_ID");
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ConnectivityController.isNetworkAvailable(SendMessageActivity.this)) {
					showAlartDialog(SendMessageActivity.this, "Internet connection",
							"There is either low or no internet connectivity.");
				} else {
					message = edt.getText().toString();
					new sendMessage().execute();
				}
			}
		});
	}

	class sendMessage extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SendMessageActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(ConstantUtills.FOODTUCK_ROOT_PATH + "send-message");
			httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("message", message));
			nameValuePair.add(new BasicNameValuePair("send_to", senderId));
			nameValuePair.add(new BasicNameValuePair("msg_type_id", "2"));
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
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (responseCode == 200) {
				Toast.makeText(getApplicationContext(), "Your message has been sent successfully.",
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (responseCode == 401) {
				TextView textTitle = new TextView(SendMessageActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(SendMessageActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor edit = preferences.edit();
						edit.putInt("FLAG_KEY", 0);
						edit.commit();
						Intent intent = new Intent(SendMessageActivity.this, HomeScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
				alertDialog.show();
			} else {
				AlertDailog.showFeildVacentAlert(SendMessageActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}
		}
	}

	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!ConnectivityController.isNetworkAvailable(SendMessageActivity.this)) {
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
