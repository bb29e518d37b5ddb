/*
 * Builds endpoint URLs by appending a fixed path segment to the configured root path, without
 * adding any separator.
 */
package com.valnetia.utils;

public class WebServiceUrlUtils {

	// login
	private static String LOGIN = "login";
	private static String EMAIL = "email";
	private static String PASSWORD = "password";
	private static String USER_TYPE_ID = "user_type_id";

	public static String login() {
		// The root path already ends with a slash.
		String urlLogin = ConstantUtills.FOODTUCK_ROOT_PATH + LOGIN;
		return urlLogin;
	}

	/**
	 * If the root is overridden, it must end with a slash, otherwise this segment runs into the
	 * last path part of the root.
	 */
	public static String updateLocation() {
		String urlUpdateLocation = ConstantUtills.FOODTUCK_ROOT_PATH + "update-location";
		return urlUpdateLocation;
	}
	
	/**
	 * Like the other builders, it creates a new string on each call, so a root change made through
	 * a system property only takes effect if it is set before the constant is first read.
	 */
	public static String getUnreadMsgCount() {
		String urlGetMsgCount = ConstantUtills.FOODTUCK_ROOT_PATH + "get_unread_msg_count";
		return urlGetMsgCount;
	}

}
