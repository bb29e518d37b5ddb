/*
 * Shows the in-app purchase screen by inflating its layout; onCreate does nothing else and never
 * sets actionBar.
 */
package com.valnetia.owner.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.valnetia.R;

public class InAppPurchaseActivity extends ActionBarActivity{

	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_in_app);
	}

}
