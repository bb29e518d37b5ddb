/*
 * Converts an HTTP login response into a LoginResponse object. getLoginResponce reads the body as
 * JSON through StreamUtility.getJson, then copies twelve string values, each found under a fixed
 * key, into the model's setters.
 */
package com.valnetia.owner.api_responce;

import com.valnetia.models.LoginResponse;
import com.valnetia.utils.StreamUtility;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

	/**
	 * Key names expected in the JSON body; each is read with getString, so the body must hold
	 * every one of them.
	 */
	private static final String USER_ID = "user_id";
	private static final String USER_TYPE = "user_type_id";
	private static final String NAME = "name";
	private static final String TRUCK_NAME ="truck_name" ;
	private static final String EMAIL = "email" ;
	private static final String CONTACTS = "contact";
	private static final String ADDRESS ="address" ;
	private static final String API_KEY = "api_key";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE ="longitude" ;
	private static final String VERIFIED_FLAG = "verified_flag";
	private static final String IN_APP_PURCHASE_FLAG = "in_app_purchase_flag";

	public static LoginResponse getLoginResponce(HttpResponse response)
			throws JSONException {
		// Stays null, and is returned as null, when StreamUtility.getJson yields no object.
		LoginResponse loginResponce = null;
		JSONObject object = StreamUtility.getJson(response);
		if (object != null) {
			loginResponce = new LoginResponse();
			// getString throws JSONException for a missing key, so a body lacking any one key ends
			// the call with that exception instead of returning a partly filled object.
			loginResponce.setUser_id(object.getString(USER_ID));
			loginResponce.setUser_type_id(object.getString(USER_TYPE));
			loginResponce.setName(object.getString(NAME));
			loginResponce.setTruck_name(object.getString(TRUCK_NAME));
			loginResponce.setEmail(object.getString(EMAIL));
			loginResponce.setContact(object.getString(CONTACTS));
			loginResponce.setAddress(object.getString(ADDRESS));
			loginResponce.setApi_key(object.getString(API_KEY));
			loginResponce.setLatitude(object.getString(LATITUDE));
			loginResponce.setLongitude(object.getString(LONGITUDE));
			loginResponce.setVerified_flag(object.getString(VERIFIED_FLAG));
			loginResponce.setIn_app_purchase_flag(object.getString(IN_APP_PURCHASE_FLAG));
		}
		return loginResponce;
	}

}
