/*
 * Loads the owner's API key from shared preferences, then passes the update-location URL, the
 * request parameters and that key to HttpClientUtil.post and returns its response.
 */
package com.valnetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class WebService {

	public static final String MyPREFERENCES = "MyPrefs";
	public static String AUTHORIZATION;
	static Context context;
	private static SharedPreferences preferences;

	public static HttpResponse UpdateLocation(
			List<NameValuePair> mLocationRequest, Context context) {

		HttpResponse response;
		// If no key is stored, AUTHORIZATION becomes null and is still passed on. Both static
		// fields are overwritten on every call.
		preferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		AUTHORIZATION = preferences.getString("API_KEY_FOR_OWNER", null);
		response = HttpClientUtil.post(
				WebServiceUrlUtils.updateLocation(), mLocationRequest, AUTHORIZATION, null);
		return response;

	}

}
