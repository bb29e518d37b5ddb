/*
 * Shows one of three HTML pages from ConstantUtills.HTML_ROOT_PATH in a JavaScript-enabled
 * WebView: About Us, Terms of Service or Privacy Policy, chosen by the "key1" extra. Connectivity
 * is checked before loading. When offline, a dialog lets the user retry, which reloads the page
 * chosen by the stored pageIndex, or cancel, which closes the activity. Slide animations run on
 * entry and on pause, and a Flurry session spans onStart to onStop.
 */
package com.valnetia.owner.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.ConnectivityController;

public class WebView1Activity extends ActionBarActivity {

	private TextView titleBar;
	private int pageIndex;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_user_details);
		setContentView(R.layout.webview);

		titleBar = (TextView) findViewById(R.id.textViewACtionBArTitle);
		// A missing extra gives 0, so About Us opens. Values outside 0 to 2 match no case, so the
		// layout's default title stays and nothing loads.
		pageIndex = getIntent().getIntExtra("key1", 0);

		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);

		switch (pageIndex) {
			case 0 :
				titleBar.setText("About Us");
				if (!ConnectivityController.isNetworkAvailable(this)) {
					showAlartDialog(WebView1Activity.this, "Internet connection", "There is either low or no internet connectivity.");
				} else {
					wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "about_us.htm");
				}
				break;
			case 1 :
				titleBar.setText("Terms of Service");
				if (!ConnectivityController.isNetworkAvailable(this)) {
					showAlartDialog(WebView1Activity.this, "Internet connection", "There is either low or no internet connectivity.");
				} else {
					wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "terms_and_conditions.htm");
				}
				break;
			case 2 :
				titleBar.setText("Privacy Policy");
				if (!ConnectivityController.isNetworkAvailable(this)) {
					showAlartDialog(WebView1Activity.this, "Internet connection", "There is either low or no internet connectivity.");
				} else {
					wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "privacy_policy.htm");
				}
				break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(WebView1Activity.this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Retry reuses pageIndex and wv from onCreate, so its page mapping must match the switch
	 * there. While still offline, Retry shows a new dialog from the same builder. Because
	 * setCancelable(false) blocks back, only connectivity or cancel ends the loop.
	 */
	private void showAlartDialog(Context context, String title, String message) {

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (ConnectivityController.isNetworkAvailable(WebView1Activity.this)) {

					switch (pageIndex) {
						case 0 :
							wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "about_us.htm");
							break;
						case 1 :
							wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "terms_and_conditions.htm");
							break;
						case 2 :
							wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "privacy_policy.htm");
							break;
					}

				} else {
					alertDialog.show();
				}
			}
		});
		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Cancel closes the activity instead of leaving an empty WebView on screen.
				finish();
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onPause() {
		// Set before super.onPause, so the slide-out animation plays on every pause, not only when
		// the activity finishes.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);

		super.onPause();
	};
}
