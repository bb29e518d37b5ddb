package com.valnetia.owner.activity;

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
import com.valnetia.asynctask.ResendVerificationCode;
import com.valnetia.asynctask.Verification;
import com.valnetia.utils.ConstantUtills;
import com.valnetia.utils.SetBadge;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owner account verification, after registration or an unverified login. The right code verifies
 * the account (FLAG_KEY 1), stores the unread count and opens the menu tab as a verified login does.
 */
public class OwnerVerificationActivity extends ActionBarActivity implements View.OnClickListener {

	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	private EditText edtCode;
	private String apiValue;
	private int responseCodeForUnread;
	private String unread_msg_count;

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
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);
		btnVerify.setOnClickListener(this);
		txtResend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ConnectivityController.isNetworkAvailable(OwnerVerificationActivity.this)) {
			ConnectivityController.showAlartDialog(OwnerVerificationActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
			return;
		}
		switch (v.getId()) {
		case R.id.buttonVerify:
			new Verification(this, apiValue) {
				@Override
				protected void onSuccess() {
					new GetUnreadMessageCount().execute();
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
			SharedPreferences.Editor editor = preferences.edit();
			if (responseCodeForUnread == 200) {
				editor.putString("UNREAD_MESSAGE_COUNT", unread_msg_count);
				SetBadge.setBadge(OwnerVerificationActivity.this, Integer.parseInt(unread_msg_count));
			}
			editor.putInt("FLAG_KEY", 1);
			editor.commit();
			Intent intent = new Intent(OwnerVerificationActivity.this, AddMenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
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
