package com.valnetia.utils;

import android.content.Context;
import android.content.Intent;

import com.valnetia.activity.SplashForFoodTruck;

public class SetBadge {

	/**
	 * Sets the count on the launcher icon through the launcher badge broadcast; launchers that do
	 * not listen for it show nothing.
	 */
	public static void setBadge(Context context, int count) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", SplashForFoodTruck.class.getName());
		context.sendBroadcast(intent);
	}
}
