/*
 * Shows a grid of share targets and sends one fixed promotional text through whichever channel the
 * user taps. onCreate wires each row to its own share method, and a tap on the surrounding layout
 * closes the screen. Each method builds an intent aimed at one app or handler, and falls back to a
 * toast (or, for Twitter, a browser tweet page) when that app is missing. onStart and onStop open
 * and close a Flurry session. onCreate and onPause set the slide-in and slide-out animations.
 */
package com.valnetia.seeker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.CustomDialogFragment;

import java.util.List;

public class ShareVia extends Activity {

	private RelativeLayout shareFacebook, shareGooglePlus, shareWhatsApp,
			shareTwitter, shareEmail, shareSMS,sharechatapps;

	private UiLifecycleHelper uiHelper;
	private Bundle mSavedInstanceState;

	/**
	 * Message body used by the WhatsApp, email, Twitter, SMS and Google+ flows; the Facebook flow
	 * builds its own link and description instead.
	 */
	private String dataToShare="Get 'ValneTia' App to locate and order food from Food Trucks using real-time data. \n http://www.valnetia.com";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.layout_share);

		shareFacebook = (RelativeLayout) findViewById(R.id.rl_facebook);
		shareGooglePlus = (RelativeLayout) findViewById(R.id.rl_googleplus);
		shareWhatsApp = (RelativeLayout) findViewById(R.id.rl_whatsapp);
		shareTwitter = (RelativeLayout) findViewById(R.id.rl_twitter);
		shareEmail = (RelativeLayout) findViewById(R.id.rl_email);
		sharechatapps = (RelativeLayout) findViewById(R.id.rl_chatapps);
		shareSMS = (RelativeLayout) findViewById(R.id.rl_sms);
		
		RelativeLayout mainlayout=(RelativeLayout)findViewById(R.id.mainlayout);
		// A click on the background container, outside the share rows, dismisses the screen.
		mainlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shareFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				postShareWithFacebook(mSavedInstanceState);
			}
		});

		shareWhatsApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ShareWithwhatsapp();
			}
		});

		shareEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sharewithemail();
			}
		});

		shareTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharewithtwitter();
			}
		});

		shareSMS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharewithsms();
			}
		});
		
		sharechatapps.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// counter turns true as soon as any listed package is found, and appArray records,
				// index for index, which packages are installed.
				boolean counter=false;
				String[] packagename = { "com.bsb.hike", "com.viber.voip", "jp.naver.line.android",
						 "com.skype.raider", "com.facebook.orca","org.telegram.messenger","com.tencent.mm" };
				// The length is fixed at 7 to match packagename; adding a package name without
				// enlarging this array throws ArrayIndexOutOfBoundsException in the loop.
				boolean[] appArray=new boolean[7];
				for (int i = 0; i < packagename.length; i++) {
					
					boolean installed = appInstalledOrNot(packagename[i]);
					if(installed){
						counter=true;
						appArray[i]=true;
					}else{
						appArray[i]=false;
					}
				}
				
				// With none of the seven packages present, only a toast is shown and no dialog
				// opens.
				if (!counter) {
					Toast.makeText(getApplicationContext(),
							"No Supported Chat Appliaction Installed.", Toast.LENGTH_SHORT)
							.show();
				}
				else{
					// The per-package flags travel in packagename order, so index i in appArray
					// refers to packagename[i].
					Bundle bundle = new Bundle();
					bundle.putString("FoodTruckActicity", "Find food trucks");
					bundle.putBooleanArray("appArray",appArray);
	   				 CustomDialogFragment fragobj = new CustomDialogFragment();
	   				 fragobj.setArguments(bundle);
					fragobj.show(getFragmentManager(), "share");
				}
				
			}
		});

		shareGooglePlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sharewithgoogleplus();
			}
		});

	}

	/**
	 * A new UiLifecycleHelper is created and its onCreate called on every Facebook tap;
	 * postToFacebook needs uiHelper set first to track the dialog it presents.
	 */
	private void postShareWithFacebook(Bundle savedInstanceState) {

		uiHelper = new UiLifecycleHelper(ShareVia.this, null);
		uiHelper.onCreate(savedInstanceState);

		Log.i("Blank","Share via FB");
		postToFacebook();
	}

	private void postToFacebook() {
		// If the share dialog feature is unavailable on the device, the user gets a toast instead.
		if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					ShareVia.this)
					.setLink("http://www.valnetia.com")
					.setDescription(
							"Get 'ValneTia' App to locate and order food from Food Trucks using real-time data.")
					.build();
			// present() returns the pending call, which uiHelper tracks.
			uiHelper.trackPendingDialogCall(shareDialog.present());

		} else {
			Toast.makeText(getApplicationContext(),
					"Facebook app not installed.", Toast.LENGTH_SHORT).show();
		}
	}

	private void ShareWithwhatsapp() {

		// getPackageInfo below serves only as a presence check: a NameNotFoundException skips
		// setPackage and startActivity and jumps to the toast.
		PackageManager pm = getPackageManager();
		try {

			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("text/plain");

			// Throws NameNotFoundException when WhatsApp is not installed
			pm.getPackageInfo(
					"com.whatsapp",
					PackageManager.GET_META_DATA);
			waIntent.setPackage("com.whatsapp");

			waIntent.putExtra(Intent.EXTRA_TEXT,dataToShare);
			// Even when pinned to one package, the intent is wrapped in a chooser titled "Share
			// with".
			startActivity(Intent.createChooser(waIntent, "Share with"));

		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(ShareVia.this, "WhatsApp not Installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void sharewithemail() {
		// Subject and body are percent-encoded (a space as %20) so that characters such as '&' or
		// the newline in dataToShare do not break the mailto query.
		String uriText = "mailto:?subject="
				+ Uri.encode("Food trucks Nearby") + "&body="
				+ Uri.encode(dataToShare);
		Uri uri = Uri.parse(uriText);

		// ACTION_SENDTO with a mailto URI limits the chooser to email handlers, not every app that
		// accepts text.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(uri);
		startActivity(Intent.createChooser(sendIntent, "Send email"));

	}

	private void sharewithtwitter() {

		Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.putExtra(Intent.EXTRA_TEXT,dataToShare);

		tweetIntent.setType("text/plain");

		PackageManager packManager = getPackageManager();
		// Lists every activity that takes a text/plain ACTION_SEND. The first one whose package
		// starts with com.twitter.android is then targeted directly by class name.
		List<ResolveInfo> resolvedInfoList = packManager
				.queryIntentActivities(tweetIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

		boolean resolved = false;
		for (ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName
					.startsWith("com.twitter.android")) {
				tweetIntent.setClassName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				resolved = true;
				break;
			}
		}
		if (resolved) {
			startActivity(tweetIntent);
		} else {
			// Fallback when no matching handler exists: the tweet web page is opened with the text
			// appended to the URL, and a toast explains why.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://twitter.com/intent/tweet?text="
					+ dataToShare));
			startActivity(i);
			Toast.makeText(this, "Twitter app isn't found", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void sharewithsms() {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setData(Uri.parse("smsto:"));
		intent.putExtra("sms_body", dataToShare);

		// If nothing can handle smsto, the tap does nothing and shows no message.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}

	}

	private void sharewithgoogleplus() {
		
		// ShareCompat builds a text/plain ACTION_SEND intent, and setPackage restricts it to the
		// Google+ app; request code 0 is used and this class does not override onActivityResult.
		Intent shareIntent = ShareCompat.IntentBuilder.from(ShareVia.this)
				.setType("text/plain")
				.setText(dataToShare)
				.getIntent()
				.setPackage("com.google.android.apps.plus");
		startActivityForResult(shareIntent, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Begin a Flurry session with the API key
		FlurryAgent.onStartSession(this,
				getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

	}
	/**
	 * Takes a package name despite the parameter's name; it returns true when getPackageInfo finds
	 * that package and false on NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String uri) {
		boolean installed = false;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	
	@Override
	protected void onPause() {
		// Setting the exit transition here, before super.onPause, makes the screen slide out
		// whenever it leaves the foreground.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}

}
