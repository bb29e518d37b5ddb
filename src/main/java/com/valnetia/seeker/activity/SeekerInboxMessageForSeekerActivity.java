/*
 * Shows one inbox message whose date, subject, sender and body all arrive as Intent extras. A
 * message type of "1" shows an order: a row for each item and a total price inside msgLayout. Any
 * other type shows the body as plain text and hides that layout. The reply button opens
 * SeekerSendMessageActivity with the sender's id.
 */
package com.valnetia.seeker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.seeker.models.Content;

import java.util.ArrayList;

public class SeekerInboxMessageForSeekerActivity extends ActionBarActivity {

	/**
	 * Kept as a field because the reply listener reads it later, after onCreate has returned.
	 */
	private String senderId;
	private ArrayList<Content> itemMessages;
	/**
	 * Static, and onCreate points it at the newest instance, so it keeps that activity reachable
	 * until another instance replaces it.
	 */
	public static Activity showInboxForSeeker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_message_details);
		setContentView(R.layout.message_details);
		TextView dateText = (TextView) findViewById(R.id.textView1);
		TextView messageText = (TextView) findViewById(R.id.textView2);
		TextView titleText = (TextView) findViewById(R.id.textViewtitle);
		TextView totalPrice = (TextView) findViewById(R.id.totalCountPrice);
		Button replyButton = (Button) findViewById(R.id.Rpleseek);
		RelativeLayout msgLyout = (RelativeLayout) findViewById(R.id.msgLayout);
		Intent intent = getIntent();
		String date = intent.getStringExtra("DATE_ID");
		String subject = intent.getStringExtra("SUBJECT_ID");
		senderId = intent.getStringExtra("SENDER_ID");
		// Required: equals is called on this value below, so a missing extra throws a
		// NullPointerException.
		String msgTYpeId = intent.getStringExtra("MSG_TYPE_ID");
		
		dateText.setText(date);
		titleText.setText(subject);
		showInboxForSeeker = this;

		// Type "1" is an order message with a list of items and a total price
		if (msgTYpeId.equals("1")) {
			msgLyout.setVisibility(View.VISIBLE);
			// The same ITEM_MESSAGE key holds a serialized ArrayList of Content for order messages
			// but a String for any other type.
			itemMessages = (ArrayList<Content>) intent
					.getSerializableExtra("ITEM_MESSAGE");
			String toatalCost = intent
					.getStringExtra("TOTAL_PRICE");
			totalPrice.setText(toatalCost);
			// Runs only after itemMessages is assigned, since addView reads that field.
			addView();
		} else {
			String msg = intent.getStringExtra("ITEM_MESSAGE");
			messageText.setText(msg);
			msgLyout.setVisibility(View.GONE);
		}
		replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						SeekerInboxMessageForSeekerActivity.this,
						SeekerSendMessageActivity.class);
				// Sends the id on under the same key it arrived with.
				intent.putExtra("SENDER_ID", senderId);
				startActivity(intent);
			}
		});

	}

	/**
	 * Inflates one text_for_order row per Content, in list order, and appends each to layoutList.
	 * For example, three items give three rows, and an empty list adds none.
	 */
	private void addView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutList);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		for (int i = 0; i < itemMessages.size(); i++) {
			view = inflater.inflate(R.layout.text_for_order, null);
			TextView txt = (TextView) view.findViewById(R.id.textMenu);
			TextView txtPrice = (TextView) view.findViewById(R.id.textPrice);
			TextView txtQty = (TextView) view.findViewById(R.id.textQuantity);
			txt.setText(itemMessages.get(i).getItemName());
			txtQty.setText(itemMessages.get(i).getItemQty());
			txtPrice.setText(itemMessages.get(i).getItemPrice());
			layout.addView(view);
		}
	}
}
