/*
 * Shows the help page from HTML_ROOT_PATH in a WebView with JavaScript on, with slide animations
 * when the screen opens and when it pauses. When there is no network, a dialog that cannot be
 * cancelled offers two choices. Retry loads the page if a connection now exists and otherwise
 * shows the dialog again. Cancel closes the screen.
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

/**
 * The Help & FAQs page, opened from both settings screens with the int extra "key2" 0.
 */
public class WEbViewForHelp extends ActionBarActivity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// This is set before the content view, so the pull-in animation applies to this activity's
		// opening.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_user_details);
		setContentView(R.layout.webview);

		TextView titleBar = (TextView) findViewById(R.id.textViewACtionBArTitle);
		titleBar.setText("Help & FAQs");
		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);

		if (!ConnectivityController.isNetworkAvailable(this)) {
			showAlartDialog(WEbViewForHelp.this, "Internet connection", "There is either low or no internet connectivity.");
		} else {
			wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "help_and_faqs.htm");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(WEbViewForHelp.this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * The builder is final so the Retry listener can call show on it again; each show builds a new
	 * dialog from the same settings.
	 */
	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (ConnectivityController.isNetworkAvailable(WEbViewForHelp.this)) {
					wv.loadUrl(ConstantUtills.HTML_ROOT_PATH + "help_and_faqs.htm");
				} else {
					// Still offline, so the same dialog is shown again; the loop lasts until there
					// is a connection or cancel is pressed.
					alertDialog.show();
				}
			}
		});
		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onPause() {
		// This is set on every pause, so leaving the screen always uses the hold and pull-out
		// animations.
		overridePendingTransition(R.anim.hold, R.anim.pull_out_to_left);
		super.onPause();
	}
}
