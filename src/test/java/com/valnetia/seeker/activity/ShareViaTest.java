/*
 * Robolectric tests of the share screen, which sends one fixed invitation text by email, SMS, or a
 * social or chat app. The first test runs with no extra apps installed: each app-specific row
 * shows a toast, and only email, the web fallback and the direct-package route start anything. The
 * second test first registers packages and resolvable activities with the shadow package manager,
 * then builds the screen and checks each Intent's target and text. The install and activity
 * helpers build those package and resolve records.
 */
package com.valnetia.seeker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.valnetia.AppTest;
import com.valnetia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ShareViaTest extends AppTest {

	/**
	 * Every channel must carry exactly this text; the web fallback appends it unencoded after the
	 * text parameter.
	 */
	private static final String TEXT = "Get 'ValneTia' App to locate and order food from Food Trucks using real-time data. \n http://www.valnetia.com";

	@Test
	public void J37_share() throws Exception {
		ShareVia share = Robolectric.buildActivity(ShareVia.class).setup().get();
		click(share, R.id.rl_facebook);
		assertEquals("Facebook app not installed.", ShadowToast.getTextOfLatestToast());
		click(share, R.id.rl_whatsapp);
		assertEquals("WhatsApp not Installed.", ShadowToast.getTextOfLatestToast());
		click(share, R.id.rl_chatapps);
		assertEquals("No Supported Chat Appliaction Installed.", ShadowToast.getTextOfLatestToast());

		click(share, R.id.rl_email);
		// The started intent wraps the mail intent under EXTRA_INTENT, and MailTo pulls the
		// subject and body out of its mailto data.
		Intent email = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("Food trucks Nearby", MailTo.parse(email.getDataString()).getSubject());
		assertEquals(TEXT, MailTo.parse(email.getDataString()).getBody());
		click(share, R.id.rl_twitter);
		// With no app to resolve the send, this row falls back to a web URL.
		Intent web = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://twitter.com/intent/tweet?text=" + TEXT, web.getDataString());
		click(share, R.id.rl_sms);
		// With no SMS app resolvable, this row starts nothing.
		assertNull(shadowOf(share).getNextStartedActivity());
		click(share, R.id.rl_googleplus);
		// This row is started for a result, with the target package set on the intent.
		Intent plus = shadowOf(share).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		assertEquals("com.google.android.apps.plus", plus.getPackage());
		assertEquals(TEXT, plus.getStringExtra(Intent.EXTRA_TEXT));

		click(share, R.id.mainlayout);
		assertTrue(share.isFinishing());
	}

	/** Installed apps get the text: WhatsApp, the Twitter app, an SMS app, a chat app picked from the list. */
	@Test
	public void installedApps() {
		ShadowPackageManager apps = shadowOf(context().getPackageManager());
		// Both packages are installed, but only the second is meant to appear in the chat-app
		// list, because the first has its own row.
		install(apps, "com.whatsapp", "WhatsApp");
		install(apps, "com.viber.voip", "Viber");
		// These resolve records make a plain-text send and an smsto: view resolvable, so those
		// rows start their own app and not the fallback.
		apps.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
				activity("com.twitter.android", "com.twitter.composer.ComposerActivity"));
		apps.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:")),
				activity("com.android.mms", "com.android.mms.ui.ComposeMessageActivity"));
		ShareVia share = Robolectric.buildActivity(ShareVia.class).setup().get();

		click(share, R.id.rl_whatsapp);
		Intent whatsApp = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertEquals(TEXT, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
		click(share, R.id.rl_twitter);
		Intent tweet = shadowOf(share).getNextStartedActivity();
		assertEquals("com.twitter.composer.ComposerActivity", tweet.getComponent().getClassName());
		assertEquals(TEXT, tweet.getStringExtra(Intent.EXTRA_TEXT));
		click(share, R.id.rl_sms);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals(TEXT, sms.getStringExtra("sms_body"));

		click(share, R.id.rl_chatapps);
		shadowOf(Looper.getMainLooper()).idle();
		ListView chatApps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(chatApps).populateItems();
		// The chat dialog lists exactly one app, and picking it sends the text straight to that
		// package.
		assertEquals(1, chatApps.getCount());
		assertEquals("Viber", texts(chatApps.getChildAt(0)).get(0));
		shadowOf(chatApps).performItemClick(0);
		Intent chat = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, chat.getAction());
		assertEquals("com.viber.voip", chat.getPackage());
		assertEquals(TEXT, chat.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void install(ShadowPackageManager apps, String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// nonLocalizedLabel gives the package a display label without any resources, and the chat
		// list shows that label.
		info.applicationInfo.nonLocalizedLabel = label;
		apps.installPackage(info);
	}

	private static ResolveInfo activity(String packageName, String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// Only the package and class names are set, which is enough for the component of the
		// Intent that is started.
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = name;
		return info;
	}
}
