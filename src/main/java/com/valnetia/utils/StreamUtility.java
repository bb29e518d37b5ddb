package com.valnetia.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamUtility {

	/**
	 * Reads the response body as UTF-8 JSON. Returns null when the body cannot be read.
	 */
	public static JSONObject getJson(HttpResponse response) throws JSONException {
		try {
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
