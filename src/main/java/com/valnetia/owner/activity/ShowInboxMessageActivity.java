/*
 * Shows one message passed in through intent extras and lets the owner reply to its sender. A type
 * "1" message is an order: its Content items become rows under the order layout, with the total
 * price shown, while any other type shows plain text and hides that layout. onCreate reads the API
 * key and stored coordinates from the "MyPrefs" preferences. Because onStart always runs after
 * onCreate, every start sends those coordinates through UpdateLocationAsynckTask and opens a
 * Flurry session, which onStop closes.
 */
package com.valnetia.owner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.seeker.models.Content;

import java.util.ArrayList;

public class ShowInboxMessageActivity extends ActionBarActivity implements View.OnClickListener {

	String SenderId;
	String msg_id;
	String date;
	String subject;
	private SharedPreferences preferences;
	/**
	 * Set to the current instance in onCreate so other code can reach it; each new instance
	 * overwrites it.
	 */
	public static Activity showInbox;

	public static final String MyPREFERENCES = "MyPrefs";

	String apiKeyValue;
	private String latitude;
	private String longitude;
	private ArrayList<Content> itemMessages;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ActionBar actionBar = getSupportActionBar();			
			// Only the custom action bar view is shown, so the default title and home display are
			// replaced by this custom layout.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.action_bar_message_details);
			setContentView(R.layout.message_details);
			TextView time1=(TextView)findViewById(R.id.textView1);
			TextView message=(TextView)findViewById(R.id.textView2);
			TextView titleText=(TextView)findViewById(R.id.textViewtitle);
			TextView Total=(TextView)findViewById(R.id.totalCountPrice);
			RelativeLayout layout=(RelativeLayout)findViewById(R.id.msgLayout);
			Button rply=(Button)findViewById(R.id.Rpleseek);
			Intent intent=getIntent();
			String MsgTypeId=intent.getStringExtra("MSG_TYPE_ID");
			showInbox=this;
			// MSG_TYPE_ID must be present, because a missing extra makes equals throw; any value
			// other than "1" takes the plain-text branch.
			if(MsgTypeId.equals("1"))
			{
				layout.setVisibility(View.VISIBLE);
				// itemMessages must be assigned before addView(), which iterates over it.
				itemMessages=(ArrayList<Content>) intent.getSerializableExtra("ITEM_MESSAGE");
				addView();
			}
			else
			{
				
				// The same ITEM_MESSAGE key carries a String for these types and a serialized
				// ArrayList<Content> for type "1".
				String msg=intent.getStringExtra("ITEM_MESSAGE");
				message.setText(msg);
				layout.setVisibility(View.GONE);

			}

			SenderId = intent.getStringExtra("SENDER_ID");
			msg_id=intent.getStringExtra("MESSAGE_ID");
			date = intent.getStringExtra("DATE_ID");
			subject = intent.getStringExtra("SUBJECT_ID");
			Total.setText(intent.getStringExtra("TOTAL_PRICE"));

			time1.setText(date);
			titleText.setText(subject);
			
			String inBoxOutBox = intent.getStringExtra("OUTBOX");
			// getString returns null for absent keys, so latitude and longitude can reach the
			// location request as null.
			preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			apiKeyValue = preferences.getString("API_KEY_FOR_OWNER", null);
			latitude = preferences.getString("LATITUDE", null);
			longitude = preferences.getString("LONGITUDE", null);


			rply.setOnClickListener(this);

		}
		

			@Override
			public void onClick(View v) {

			switch (v.getId()) {
			case R.id.Rpleseek:
				Intent send = new Intent(this,SendMessageActivity.class);
				send.putExtra("SENDER_ID", SenderId);
				startActivity(send);
				
				break;

			default:
				break;
			}
			}

	/**
	 * The dialog cannot be dismissed by back or an outside touch. If the network is still down,
	 * "Please try again." shows a fresh dialog from the same builder. The user therefore stays in
	 * the dialog until connectivity returns or they press cancel.
	 */
	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Please try again.", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!ConnectivityController.isNetworkAvailable(ShowInboxMessageActivity.this)) {
					alertDialog.show();
				}
			}
		});
		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		UpdateLocationRequest updateLocationRequest = new UpdateLocationRequest();
		updateLocationRequest.setLatitude(latitude);
		updateLocationRequest.setLongitude(longitude);		
		UpdateLocationAsynckTask updateLocationAsynckTask = new UpdateLocationAsynckTask(ShowInboxMessageActivity.this, updateLocationRequest);
		updateLocationAsynckTask.execute();
		FlurryAgent.onStartSession(ShowInboxMessageActivity.this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Appends one text_for_order row per Content to layoutList, showing its name, quantity and
	 * price. An empty list adds no rows, and each call appends again rather than replacing earlier
	 * rows.
	 */
	private void addView() {
		 LinearLayout layout= (LinearLayout)findViewById(R.id.layoutList);			
		  LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayList<String> shopingItemList= new ArrayList<String>();		
		for (int i = 0; i < itemMessages.size(); i++) {

			View v = inflater.inflate(R.layout.text_for_order, null);
			TextView txt=(TextView)v.findViewById(R.id.textMenu);
			TextView txtPrice=(TextView)v.findViewById(R.id.textPrice);
			TextView txtQty=(TextView)v.findViewById(R.id.textQuantity);
			txt.setText(itemMessages.get(i).getItemName());
			txtQty.setText(itemMessages.get(i).getItemQty());
			txtPrice.setText(itemMessages.get(i).getItemPrice());

			// add to layout
			layout.addView(v);
		}
		
	}
	}
