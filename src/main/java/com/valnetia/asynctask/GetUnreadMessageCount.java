package com.valnetia.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.valnetia.R;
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
 * Reads the unread message count with the user's key. On 200 the count is stored under the
 * given preference (UNREAD_MESSAGE_COUNT for owners, MsgCount for seekers) and shown on the
 * launcher badge; onPostExecute gets the count, or null when there was none.
 */
public class GetUnreadMessageCount extends AsyncTask<Void, Void, String> {

	private Context mContext;
	private String mApiKey;
	private String mPrefKey;

	public GetUnreadMessageCount(Context context, String apiKey, String prefKey) {
		this.mContext = context;
		this.mApiKey = apiKey;
		this.mPrefKey = prefKey;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(ConstantUtills.FOODTUCK_ROOT_PATH + "get_unread_msg_count");
		httpGet.addHeader(mContext.getResources().getString(R.string.api_header), mApiKey);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			String content = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				return new JSONObject(content).getString("unread_msg_count");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String count) {
		super.onPostExecute(count);
		if (count != null) {
			SharedPreferences.Editor editor = mContext.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE).edit();
			editor.putString(mPrefKey, count);
			editor.commit();
			SetBadge.setBadge(mContext, Integer.parseInt(count));
		}
	}
}
