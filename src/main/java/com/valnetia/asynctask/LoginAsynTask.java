package com.valnetia.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.valnetia.models.LoginRequest;
import com.valnetia.models.LoginResponse;
import com.valnetia.owner.api_responce.ApiResponse;
import com.valnetia.owner.listener.OnLoginResponseListener;
import com.valnetia.utils.HttpClientUtil;
import com.valnetia.utils.WebServiceUrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Sends the login form off the UI thread. The parsed result is delivered on the UI thread.
 */
public class LoginAsynTask extends AsyncTask<Void, Void, HttpResponse> {

	private Context mContext;
	private LoginRequest mLoginRequest;
	private OnLoginResponseListener mOnLoginResponseListener;
	private LoginResponse mLoginResponse;

	/**
	 * setOnGetLoginResponse must be called before the task ends. onPostExecute calls the listener
	 * without a null check, with null when the login failed.
	 */
	public LoginAsynTask(Context context, LoginRequest login) {
		this.mLoginRequest = login;
		this.mContext = context;
	}

	@Override
	protected HttpResponse doInBackground(Void... params) {

		// creating Login
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		// The list capacity of 2 is only a hint; three pairs are added.
		nameValuePair.add(new BasicNameValuePair("email", mLoginRequest
				.getEmail()));
		nameValuePair.add(new BasicNameValuePair("password", mLoginRequest
				.getPassword()));
		nameValuePair.add(new BasicNameValuePair("user_type_id",
				String.valueOf(mLoginRequest.getUser_type_id())));
		HttpResponse httpResponse = HttpClientUtil.post(WebServiceUrlUtils.login(),
				nameValuePair, null, null);
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
			try {
				// If parsing throws, mLoginResponse stays null and the listener receives null.
				mLoginResponse = ApiResponse.getLoginResponce(httpResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return httpResponse;
	}

	@Override
	protected void onPostExecute(HttpResponse result) {
		super.onPostExecute(result);
		// A null response (the request failed) is reported as a failed login.
		if (result == null) {
			mOnLoginResponseListener.OnLoginResponse(null);
			return;
		}
		if (result.getStatusLine().getStatusCode() == 200) {
			mOnLoginResponseListener.OnLoginResponse(mLoginResponse);
		} else if (result.getStatusLine().getStatusCode() != 202
				&& result.getStatusLine().getStatusCode() != 400
				&& result.getStatusLine().getStatusCode() != 404) {
			mOnLoginResponseListener.OnLoginResponse(null);
		}
	}

	public void setOnGetLoginResponse(OnLoginResponseListener loginResponse) {
		this.mOnLoginResponseListener = loginResponse;
	}

	public void clearOnGetLoginResponse() {
		this.mOnLoginResponseListener = null;
	}
}
