/*
 * Launches the splash as the launcher would and lets three seconds of main-looper time pass. It
 * then builds whichever screen the splash started, from that same intent, and prints the screen's
 * class name and each non-blank text found in its view tree.
 */
package com.valnetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valnetia.activity.SplashForFoodTruck;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The app's start (README): the launcher runs the splash under Robolectric, the host, and prints the screen that opens. */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashForFoodTruck.class, launch).setup().get();
		// Three seconds covers the splash's delay; StartTest shows nothing is started at 2999 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent started = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, started).setup().get();
		System.out.println("Screen: " + screen.getSimpleName());
		for (String text : texts(shown.getWindow().getDecorView())) {
			if (text.trim().length() > 0) {
				System.out.println("  " + text);
			}
		}
	}
}
