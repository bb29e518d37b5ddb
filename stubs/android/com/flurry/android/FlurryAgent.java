package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent): the two session calls the app
 * makes, recording nothing and sending nothing.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
