/*
 * Shows the items chosen on the previous screen as order rows with line totals and a grand total,
 * then posts that order as a message to a remote "send-message" endpoint once the user confirms.
 * onCreate reads the item map and the stored API key and owner id, and calls addView, which builds
 * the rows and fills subString and subStringFinalPrice. The confirm button checks connectivity and
 * starts the sendMessageForSeeker task. That task posts those fields in the background and leaves
 * the HTTP status in responseCode. onPostExecute then uses that status to navigate or to show an
 * error dialog.
 */
package com.valnetia.seeker.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.models.SelectedItems;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OrderConfirmActivity extends ActionBarActivity implements View.OnClickListener
{
	private Button confirm;
	private TextView totalCountPrice;
	private Intent in;
	/**
	 * Grows one "entry," piece per item in addView; subString is this text with the trailing comma
	 * cut off, and is the form that gets posted.
	 */
	private String listString = "";
	private ArrayList<String> name;
	private ProgressDialog pDailog;
	/**
	 * Written by the background task and read on the UI thread in onPostExecute; 0 stands for a
	 * request that threw.
	 */
	private int responseCode;
	private String urlSendMessage = ConstantUtills.FOODTUCK_ROOT_PATH + "send-message";
	private HttpResponse response;
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	/**
	 * Id of the message recipient, read from the "ID_KEY" preference; it is 0 when that key was
	 * never stored.
	 */
	int owner_id;
	private String apiValue;
	private String subString;
	private HashMap<String, SelectedItems> items;
	/**
	 * finalPrice keeps the currency prefix for display, and subStringFinalPrice drops that first
	 * character and is posted as total_price.
	 */
	private String finalPrice,subStringFinalPrice;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirmed);
		confirm = (Button) findViewById(R.id.confirm);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_order_confirmation);
		
		confirm = (Button) findViewById(R.id.confirm);
		totalCountPrice = (TextView) findViewById(R.id.totalCountPrice);
		
		in = getIntent();
		// Item map keyed by String; addView iterates it, so it must already be set when addView
		// runs.
		items=(HashMap<String, SelectedItems>)getIntent().getSerializableExtra("SELECTEDITEMS");

		preferences = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		// The stored key is sent later as a request header; it is null when the preference is
		// absent.
		apiValue = preferences.getString("API_KEY_FINAL", null);
		owner_id = preferences.getInt("ID_KEY", 0);
		
		name = new ArrayList<String>();
        
		// Must run before any click can start the task, because it fills subString and
		// subStringFinalPrice, which doInBackground posts.
		addView();
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ConnectivityController
						.isNetworkAvailable(OrderConfirmActivity.this)) {
					showAlartDialog(OrderConfirmActivity.this,
							"Internet connection",
							"There is either low or no internet connectivity.");

				} else {
					new sendMessageForSeeker().execute();
				}
			}
		});
		
	}

	public static void retrieveValuesFromListMethod(List arrayList) {

		int size = arrayList.size();
		for (int i = 0; i < arrayList.size(); i++) {
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(
				R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onClick(View v) {

	}

	

	/**
	 * Inflates one row per selected item, formats each line total to two decimals and keeps a
	 * running grand total in totalCountPrice.
	 */
	private void addView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutList);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<String> array = new ArrayList<String>();
		float totalPrice = 0.0f;
		// HashMap gives no key order, so the rows and the message entries may not follow the order
		// in which items were picked.
		Set<String> keys=items.keySet();
		Iterator iter=keys.iterator();
		while (iter.hasNext()) {
			String key=(String) iter.next();
			 SelectedItems s=items.get(key);
			View v = vi.inflate(R.layout.text_for_order, null);

			TextView txt = (TextView) v.findViewById(R.id.textMenu);
			TextView txtPrice = (TextView) v.findViewById(R.id.textPrice);
			TextView txtQty = (TextView) v.findViewById(R.id.textQuantity);
			 

			// set the data
			 txt.setText(s.getItemName());
			 txtQty.setText(s.getItemQuantity());
			
			String itemprice=s.getItemPrice();
			
			// The first character of the price is treated as a prefix and cut off before parsing;
			// parseFloat throws NumberFormatException if the rest is not numeric.
			float price = Float.parseFloat(itemprice.substring(1));
			
			float quantity = Float.parseFloat(s.getItemQuantity());
			
			String priceQuant = String.valueOf(quantity * price);

			// Example: price "$2.50" and quantity "3" give 7.5, so "7.5" becomes "7.50".
			if (priceQuant.contains(".")) {
				float p = Float.parseFloat(priceQuant);
				priceQuant = String.format(Locale.US, "%.2f", p);
			}
			
			 float quantityPrice = Float.parseFloat(priceQuant);
			 
			 totalPrice = totalPrice + quantityPrice;
			 
			 String strDouble = String.format(Locale.US, "%.2f", totalPrice);  //for precising two decimal points in float
			 
			 // The total is reformatted on every pass, so after the last item the label shows the
			 // full sum. The prefix is taken from the current item's price, for example "$" +
			 // "7.50".
			 finalPrice=itemprice.substring(0, 1)+strDouble;
			 
			 totalCountPrice.setText(finalPrice);	
			 subStringFinalPrice=finalPrice.substring(1, finalPrice.length());
			
			txtPrice.setText(itemprice.substring(0, 1) + priceQuant);
			
			// Each entry has the form name|quantity|lineTotal, for example "Burger|3|7.50".
			name.add(s.getItemName() + "|" + s.getItemQuantity() + "|"
					+ priceQuant);
			layout.addView(v);

		}
		
		

		// With an empty map this loop never runs, so subString stays null and the total label
		// keeps its layout text.
		for (String s : name) {
			listString = listString + s + ",";
			subString= listString.substring(0, listString.length()-1);
		}

	}

//SHOW THE ERROR DIALOG
	private void showAlartDialog(Context context, final String title,
			final String messageStr) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(messageStr);
		// Not cancelable, so only the two buttons close it. Retry shows the same builder again
		// while the network is still down; once connectivity is back, the user has to press
		// confirm again.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (!ConnectivityController
								.isNetworkAvailable(OrderConfirmActivity.this)) {
							alertDialog.show();
						}

					}
				});

		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	// ASYNC TASK FOR SENDING THE ORDER MESSAGE

	class sendMessageForSeeker extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Non-cancelable dialog blocks input until onPostExecute dismisses it.
			pDailog = new ProgressDialog(OrderConfirmActivity.this);
			pDailog.setMessage("Please wait...");
			pDailog.setCancelable(false);
			pDailog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlSendMessage);

			// The header name comes from a string resource, and its value is the key read from
			// preferences in onCreate.
			httpPost.addHeader(getResources().getString(R.string.api_header),
					apiValue);

			// Building post parameters, key and value pair
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Form fields sent are the joined item entries, the recipient id, the total without
			// its prefix and a fixed message type "1".
			nameValuePair.add(new BasicNameValuePair("message", subString));
			nameValuePair.add(new BasicNameValuePair("send_to", String
					.valueOf(owner_id)));

			nameValuePair.add(new BasicNameValuePair("total_price",subStringFinalPrice));
			nameValuePair.add(new BasicNameValuePair("msg_type_id", "1"));

			// Url Encoding the POST parameters
			try {

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				try {

					response = httpClient.execute(httpPost);

					// If the request throws, responseCode is set to 0 and onPostExecute shows the
					// failure message.
					responseCode = response.getStatusLine().getStatusCode();
					HttpEntity r_entity = response.getEntity();
					String responseString = EntityUtils.toString(r_entity,
							"UTF-8");

					// writing response to log
					Log.d("Http Response:", response.toString());

				} catch (ClientProtocolException e) {
					// Log exception
					e.printStackTrace();
					responseCode = 0;

				} catch (IOException e) {
					// Log exception
					e.printStackTrace();
					responseCode = 0;

				}

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if (pDailog.isShowing()) {

				pDailog.dismiss();

			}

			// Only 200, 401, 204, 500 and 0 get a response; for any other status the progress
			// dialog just closes and the user stays on this screen.
			if (responseCode == 200) {
				Toast.makeText(getApplicationContext(),"Your order has been sent successfully.",3000).show();
				// An absent "isMap" flag counts as false, so the default destination is
				// SeekerMapActivity. Both branches clear the task so that Back cannot return to
				// the order.
				if (!preferences.getBoolean("isMap", false)) {

					Intent in = new Intent(OrderConfirmActivity.this,SeekerMapActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(in);
					overridePendingTransition(0, 0);
				} else {

					Intent in = new Intent(OrderConfirmActivity.this,AddToFavouriteActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(in);
					overridePendingTransition(0, 0);
				}

				// Relies on the static menuSeeker reference being non-null, so that the menu
				// screen is closed together with this one.
				MenuItemsSeekerActivity.menuSeeker.finish();
				finish();

			} else if (responseCode == 401) {
				TextView textTitle = new TextView(OrderConfirmActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrderConfirmActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// On an expired token, this clears the local database, resets
								// FLAG_KEY_For_SEEKER to 0 and restarts from HomeScreenActivity
								// with a cleared task.
								SharedPreferences.Editor editor = preferences.edit();

								// delete record from local database
								MyTruckDao dao = MyTruckDao.getInstance(OrderConfirmActivity.this);

								dao.deleteDataBase();

								editor.putInt("FLAG_KEY_For_SEEKER", 0);
								editor.commit();

								Intent intent = new Intent(OrderConfirmActivity.this,HomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
				alertDialog.show();
			}

			else if (responseCode == 500 || responseCode == 0) {
				// Status 0 is also set when the request throws, so a network failure shows the
				// same retry message as a server error.
				AlertDailog.showFeildVacentAlert(OrderConfirmActivity.this,"Oops! Something went wrong. Please try again.", null);
			} else if (responseCode == 204) {
				// A 204 status is shown as the menu having no cuisine added, and the user stays on
				// this screen.
				AlertDailog.showFeildVacentAlert(OrderConfirmActivity.this,"No cuisine added yet.", null);
			}

		}

	}

}
