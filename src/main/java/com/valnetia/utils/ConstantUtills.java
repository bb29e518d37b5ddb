/*
 * Holds the server root paths, which can be overridden by system properties, along with an owner
 * type value and HTTP status codes as shared constants.
 */
package com.valnetia.utils;

public interface ConstantUtills {

	/**
	 * Read once when the interface is initialized. The default ends with a slash, and the URL
	 * builders rely on that when they append paths.
	 */
	String FOODTUCK_ROOT_PATH = System.getProperty("foodtruck.root", "https://api.service.example/v1/");
	String HTML_ROOT_PATH =
	 	System.getProperty("foodtruck.pages", "https://api.service.example/pages/");
	
	final static int OWNER_TYPE = 2;
	int CONFLICT = 409;
	int SERVER_ERROR = 500;
	int BAD_REQUEST = 400;
	int NO_CONTENT = 204;
	int NOT_FOUND = 404;
	int ACCEPTED = 202;
	int SUCCESS_STATUS_CODE = 200;
	
}
