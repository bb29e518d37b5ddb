package com.valnetia.utils;

import android.util.Log;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Each call makes a new ObjectMapper, and every conversion logs and returns null instead of
 * throwing.
 */
public class JsonUtil {

	private static final String TAG = JsonUtil.class.getName();

	/**
	 * This method converts a Model object to Json String.
	 * 
	 * @param jsonModel
	 *            the model object
	 * @return String
	 */
	public static String toJson(Object jsonModel) {

		ObjectMapper om = new ObjectMapper();
		// Both exception types caught first extend IOException, so they must come before it or the
		// code will not compile.
		try {
			return om.writeValueAsString(jsonModel);

		} catch (JsonGenerationException e) {
			Log.e(TAG, "Error in Converting Model to Json", e);
		} catch (JsonMappingException e) {
			Log.e(TAG, "Error in Converting Model to Json", e);
		} catch (IOException e) {
			Log.e(TAG, "Error in Converting Model to Json", e);
		}
		return null;
	}

	/**
	 * This method converts a Json String to a Model object.
	 * 
	 * @param json
	 *            the Json String
	 * @param modelTobeInstantiated
	 *            the model class
	 * @return Object
	 */
	public static <T> Object toModel(String json, Class<T> modelTobeInstantiated) {

		ObjectMapper om = new ObjectMapper();
		try {
			// Returns null on malformed or mismatched JSON, so callers must check before casting
			// the Object result.
			return om.readValue(json, modelTobeInstantiated);
		} catch (JsonGenerationException e) {
			Log.e(TAG, "Error in Converting JSON to Model", e);
		} catch (JsonMappingException e) {
			Log.e(TAG, "Error in Converting JSON to Model", e);
		} catch (IOException e) {
			Log.e(TAG, "Error in Converting JSON to Model", e);
		}
		return null;
	}

	/**
	 * Takes a TypeReference so generic targets, such as a List of models, keep their element type.
	 */
	public static <T> Object convertJaksonJSONToModel(String json,
			TypeReference valueTypeRef) {

		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(json, valueTypeRef);
		} catch (JsonGenerationException e) {

			Log.e(TAG, "Error in json generation", e);
		} catch (JsonMappingException e) {

			Log.e(TAG, "Error in convert json to model", e);
		} catch (IOException e) {
			Log.e(TAG, "Input Output Exception", e);
		}

		return null;
	}
}
