/*
 * Sends the text typed on this screen to the server's send-message endpoint as a URL-encoded form,
 * then routes the user by HTTP status. The click handler starts the inner task with the field's
 * text. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground posts the
 * request with the stored API key as a header and stores the status in the activity's responseCode
 * field. onPostExecute closes the dialog and branches on that field, which is how the background
 * step's result reaches the UI thread.
 */
package com.valnetia.seeker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.utils.ConstantUtills;

import java.io.IOException;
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

/**
 * Screen with a message field and a send button. Send posts the text to SENDER_ID as a text
 * message (type "2").
 */
public class SeekerSendMessageActivity extends ActionBarActivity{
	ActionBar actionBar;
	Button   send,cancel;
	EditText edt;
	private ProgressDialog pDialog;
	private SharedPreferences preferences;
	/**
	 * Written on the background thread and read in onPostExecute, which runs only after
	 * doInBackground returns.
	 */
	private int responseCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);

		actionBar=getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_sendmessage);
		
		send=(Button) findViewById(R.id.send11);

		edt=(EditText) findViewById(R.id.send_msg);

		preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

		// A sent message opens ConfirmActivity without calling finish(), so Back from there
		// returns here.
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The text is read here on the UI thread and passed in as params[0], so the
				// background step never reads the view.
				new sendMessage().execute(edt.getText().toString());
				
			}
		});
		
		
	}

	/**
	 * Each click creates and runs a new task, so the dialog field pDialog always refers to the
	 * dialog of the task started last.
	 */
	class sendMessage extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SeekerSendMessageActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(ConstantUtills.FOODTUCK_ROOT_PATH + "send-message");
			httpPost.addHeader(getResources().getString(R.string.api_header),
					preferences.getString("API_KEY_FINAL", null));
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("message", params[0]));
			nameValuePair.add(new BasicNameValuePair("send_to", getIntent().getStringExtra("SENDER_ID")));
			nameValuePair.add(new BasicNameValuePair("msg_type_id", "2"));
			// Reset so a failed request is never judged by an earlier send's status.
			responseCode = 0;
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpClient.execute(httpPost);
				responseCode = response.getStatusLine().getStatusCode();
				// The body is read only to consume the response entity; its content is not used.
				EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (IOException e) {
				// On a network or encoding failure the status stays 0, and onPostExecute treats 0
				// as the generic error.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Checked so dismiss is called only on a dialog that is still showing.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// 200 opens the confirmation screen, 401 shows the expired-token alert for the seeker
			// flag, and any other code, including 0 from a failed request, shows the retry
			// message.
			if (responseCode == 200) {
				startActivity(new Intent(SeekerSendMessageActivity.this, ConfirmActivity.class));
			} else if (responseCode == 401) {
				AlertDailog.showTokenExpired(SeekerSendMessageActivity.this, "FLAG_KEY_For_SEEKER");
			} else {
				AlertDailog.showFeildVacentAlert(SeekerSendMessageActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}
		}
	}
}
