/*
 * Sends the owner's typed reply to the user whose id arrives in the SENDER_ID intent extra. The
 * send button checks the network, copies the text into a field and starts the sendMessage task.
 * That task posts the message, recipient and type to the send-message endpoint with the owner API
 * key and keeps the HTTP status in responseCode. onPostExecute turns the status into an outcome:
 * 200 shows a toast and closes the screen, 401 shows the expired-token alert, and anything else
 * shows a generic error.
 */
package com.valnetia.owner.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.utils.ConstantUtills;
import com.valnetia.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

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
	/**
	 * Stays 0 until a response arrives; 0 matches neither 200 nor 401, so it leads to the generic
	 * error.
	 */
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
					ConnectivityController.showAlartDialog(SendMessageActivity.this, "Internet connection",
							"There is either low or no internet connectivity.");
				} else {
					// The text is read on the main thread before the task starts, so the
					// background thread never touches the view.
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
			// The dialog cannot be cancelled, so the user cannot dismiss it and send a second time
			// while the post is running.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("message", message));
			nameValuePair.add(new BasicNameValuePair("send_to", senderId));
			nameValuePair.add(new BasicNameValuePair("msg_type_id", "2"));
			// When no response comes back, the status check below is skipped and responseCode
			// keeps its earlier value.
			HttpResponse response = HttpClientUtil.post(ConstantUtills.FOODTUCK_ROOT_PATH + "send-message",
					nameValuePair, apiValue, null);
			if (response != null) {
				responseCode = response.getStatusLine().getStatusCode();
				Log.d("Http Response:", response.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The check avoids calling dismiss on a dialog that is no longer showing.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (responseCode == 200) {
				Toast.makeText(getApplicationContext(), "Your message has been sent successfully.",
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (responseCode == 401) {
				// A 401 means the stored owner key was refused; the alert receives the FLAG_KEY
				// preference name.
				AlertDailog.showTokenExpired(SendMessageActivity.this, "FLAG_KEY");
			} else {
				AlertDailog.showFeildVacentAlert(SendMessageActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}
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
