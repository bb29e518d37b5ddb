/*
 * Collects a menu item's name and price plus a Breakfast, Lunch or Dinner choice, checks them, and
 * posts them as a form to the server's add-menu-item endpoint. onCreate builds the screen and
 * reads the owner's settings from shared preferences. The list click listener sets three "0"/"1"
 * meal flags, and the Done button validates the input before starting addMenu. addMenu's
 * background step stores the HTTP status in responseCode, and its onPostExecute turns that status
 * into feedback or navigation. The bottom icons switch to other owner screens, and onStart/onStop
 * bracket an analytics session and a location update.
 */
package com.valnetia.owner.activity;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.CustomAdapterForAddMenu;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.utils.TextDrawable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Acts as the click listener for the four bottom icons through the shared onClick switch, while
 * the category list and the Done button use their own anonymous listeners.
 */
public class AddItemsActivity extends ActionBarActivity implements View.OnClickListener{


	private ListView listCategory;
	private ImageView imageCheck;
	private TextView textListItems,msgCount;

	/**
	 * Stays 1 throughout the shown code, so the selection test in onItemClick depends only on the
	 * check icon's tag.
	 */
	private int counterForBreakfast = 1;
	private EditText edtMenuName,edtMenuPrice;

	/**
	 * Row labels passed to the adapter; their order Breakfast, Lunch, Dinner is what positions 0,
	 * 1 and 2 in the click switch rely on.
	 */
	private ArrayList<String>listMenuItems=new ArrayList<String>();

	private int count=0;

	private Button done1;

	private HttpResponse response;

	private ProgressDialog pDialog;

	private ImageView nearby,menuItem,message,setting;

	/**
	 * The three meal ids hold "1" or "0" and are sent as the breakfast, lunch and dinner form
	 * fields; menuName and menuPrice are set on the main thread just before addMenu starts and are
	 * read by its background step.
	 */
	private String menuName,menuPrice,latitude,longitude,apiValue,idForBreakfast,idforLunch,idForDinner,msgCountText;

	public static final String MyPREFERENCES = "MyPrefs";

	/**
	 * Read in onCreate for coordinates, API key, unread count and currency symbol; the 401 handler
	 * writes FLAG_KEY through it.
	 */
	private SharedPreferences preferences;

	/**
	 * Written by the background task and read in onPostExecute. It is 0 when the request throws,
	 * and only 201, 401, 409, 500 and 0 lead to any feedback.
	 */
	private int responseCode;
	/**
	 * Wires the custom action bar, bottom icons, category list and price field, then installs the
	 * list and Done listeners; all meal flags begin at "0", so nothing counts as chosen until a
	 * row is tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(R.layout.action_bar_add_cuisine_item);
		setContentView(R.layout.add_new_item);
		TextView heading=(TextView)findViewById(R.id.addCuisineHeading);
		heading.setText("Add New Menu");

		listCategory=(ListView)findViewById(R.id.listCtegory);
		edtMenuName=(EditText)findViewById(R.id.editText1);
		edtMenuPrice=(EditText)findViewById(R.id.editTextPrice);

		nearby=(ImageView)findViewById(R.id.nearby);
		menuItem=(ImageView)findViewById(R.id.menu);
		message=(ImageView)findViewById(R.id.message);
		setting=(ImageView)findViewById(R.id.setting);

		msgCount=(TextView)findViewById(R.id.messageCount);
		msgCount.setVisibility(View.GONE);

		nearby.setOnClickListener(this);
		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);

		menuItem.setImageResource(R.drawable.menu_list_icon_selected);
		message.setImageResource(R.drawable.message_icon_normal);
		setting.setImageResource(R.drawable.settings_icon_normal);
		nearby.setImageResource(R.drawable.my_truck_icon_normal);

		listMenuItems.add("Breakfast");
		listMenuItems.add("Lunch");
		listMenuItems.add("Dinner");

		int imageid[]={R.drawable.transparentblock,R.drawable.transparentblock,R.drawable.transparentblock};

		CustomAdapterForAddMenu adapter= new CustomAdapterForAddMenu(this,listMenuItems,imageid);
		preferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		latitude=preferences.getString("LATITUDE", null);
		longitude=preferences.getString("LONGITUDE", null);
		apiValue=preferences.getString("API_KEY_FOR_OWNER", null);
		// A stored value of "0" keeps the unread badge hidden; any other text is shown on the
		// badge as it is.
		String msgCountText=preferences.getString("UNREAD_MESSAGE_COUNT", null);
		if(msgCountText.equals("0")){
			msgCount.setVisibility(View.GONE);
		}else{
			msgCount.setVisibility(View.VISIBLE);
			msgCount.setText(msgCountText);
		}
		listCategory.setAdapter(adapter);
		listCategory.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		idForBreakfast="0";idforLunch="0";idForDinner="0";
		String sym=preferences.getString("SYMBOL", null);

		// Currency symbol drawable size depends on the screen-size tag of the layout
		float textsize=40;
		int padding=30;
		int baseline=13;
		// The layout's tag picks the symbol's text size, padding and baseline for the screen size.
		if(findViewById(R.id.mainrlv).getTag().equals("360dp")){
			textsize=40;
			padding=30;
			baseline=13;
		}else if(findViewById(R.id.mainrlv).getTag().equals("600dp")){
			textsize=21;
			padding=20;
			baseline=9;
		}else{
			textsize=29;
			padding=25;
			baseline=7;
		}

		edtMenuPrice.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(sym, textsize, baseline), null, null, null);
		// Padding grows with the symbol's length so typed digits start after it, e.g. a
		// two-character symbol on the 360dp layout gets 2 × 30 = 60 pixels.
		edtMenuPrice.setCompoundDrawablePadding(sym.length()*padding);

		listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				imageCheck=(ImageView)arg1.findViewById(R.id.imageView1);
				textListItems=(TextView)arg1.findViewById(R.id.textView1);
				final String category=textListItems.getText().toString();
				ArrayList<String>selectedList=new ArrayList<String>();

				if(imageCheck.getTag().equals(R.drawable.checkbox_unselected) && counterForBreakfast==1){

					imageCheck.setBackgroundResource(R.drawable.checkmark);
					imageCheck.setTag(R.drawable.checkbox_selected);
					imageCheck.setVisibility(View.VISIBLE);
					selectedList.add(category);
				}else{

					imageCheck.setTag(R.drawable.checkbox_unselected);
					imageCheck.setVisibility(View.GONE);
					if(selectedList.contains(category))
					{
						selectedList.remove(category);
					}
				}
				arg1.findViewById(R.id.listLayout);

				// Position, not label text, selects which flag to update, so this must match the
				// order in listMenuItems.
				switch (arg2) {
				case 0:
					if(selectedList.contains("Breakfast")){
						idForBreakfast="1";
					}else{
						idForBreakfast="0";
					}
					break;
				case 1:
					if(selectedList.contains("Lunch")){
						idforLunch="1";
					}else{
						idforLunch="0";
					}
					break;
				case 2:
					if(selectedList.contains("Dinner")){
						idForDinner="1";
					}else{
						idForDinner="0";
					}
					break;
				default:
					break;
				}
			}
		});
		done1=(Button)findViewById(R.id.done);
		// Warns once on entry when offline; the Done button repeats the check on every press.
		if(!ConnectivityController.isNetworkAvailable(AddItemsActivity.this))
		{
			showAlartDialog(AddItemsActivity.this, "Internet connection","There is either low or no internet connectivity.");	
		}
		done1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!ConnectivityController.isNetworkAvailable(AddItemsActivity.this))
				{
					showAlartDialog(AddItemsActivity.this, "Internet connection","There is either low or no internet connectivity.");	
				}else{
					if(idForBreakfast.equals("0") && idForDinner.equals("0") && idforLunch.equals("0"))
					{
						Toast.makeText(getApplicationContext(), "Please select at least one meal category.", Toast.LENGTH_SHORT).show();
					}else if(edtMenuName.getText().toString().trim().equals(""))
					{
						AlertDailog.showFeildVacentAlert(AddItemsActivity.this,"Please enter some menu items to add.", null);

					}else if(edtMenuPrice.getText().toString().trim().isEmpty()){
						AlertDailog.showFeildVacentAlert(AddItemsActivity.this,"Please add some price for menu item", null);

					}else{
						menuName=edtMenuName.getText().toString().trim();
						menuPrice=edtMenuPrice.getText().toString().trim();

						String priceInfloat=edtMenuPrice.getText().toString();
						float p;
						// Text that is not a number, such as "12a", gets the same message as an
						// empty price and nothing is sent.
						try{
							p=Float.parseFloat(priceInfloat);
						}catch(NumberFormatException e){
							AlertDailog.showFeildVacentAlert(AddItemsActivity.this,"Please add some price for menu item", null);
							return;
						}
						// Accepted prices lie strictly between 0 and 10000: 9999.99 passes, while
						// 10000 and 0 are rejected, and a negative price also gets the zero
						// message.
						if(p>=10000){
							AlertDailog.showFeildVacentAlert(AddItemsActivity.this,"Please enter the price below 10000.", null);
						}else if(p<=0){
							AlertDailog.showFeildVacentAlert(AddItemsActivity.this,"Price cannot be zero.", null);
						}else{
							// Hides the keyboard before the progress dialog appears so it does not
							// cover the screen during the request.
							edtMenuName.clearFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edtMenuName.getWindowToken(), 0);
							new addMenu().execute();
						}


					}
				}
			}
		});
	}

	/**
	 * Sends the new item off the main thread; onPreExecute and onPostExecute run on the main
	 * thread, so the dialog and all feedback are handled there.
	 */
	class addMenu extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog=new ProgressDialog(AddItemsActivity.this);
			pDialog.setMessage("Please wait...");
			// Not cancelable, so the back key cannot dismiss it while the request is in flight.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String urlAddMenu=ConstantUtills.FOODTUCK_ROOT_PATH + "add-menu-item";
			HttpClient httpClient=new DefaultHttpClient();
			HttpPost httpPost=new HttpPost(urlAddMenu);
			// Header name comes from a string resource and its value is the owner's API key loaded
			// from preferences in onCreate.
			httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
			List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
			// Form fields in the order the endpoint receives them; the price is sent as the
			// trimmed text, not the parsed float.
			nameValuePair.add(new BasicNameValuePair("menu_item_name",menuName));
			nameValuePair.add(new BasicNameValuePair("breakfast",idForBreakfast));
			nameValuePair.add(new BasicNameValuePair("lunch", idforLunch));
			nameValuePair.add(new BasicNameValuePair("dinner", idForDinner));
			nameValuePair.add(new BasicNameValuePair("menu_price", menuPrice));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				response=httpClient.execute(httpPost);

				responseCode=response.getStatusLine().getStatusCode();	
				// Reads the body to the end without keeping it; only the status code decides the
				// outcome.
				EntityUtils.toString(response.getEntity(),"UTF-8");

				Log.d("Http Response:", response.toString());
			} catch (IOException e) {
				// A network failure is recorded as 0, which onPostExecute reports with the same
				// generic error as a 500.
				responseCode=0;
				e.printStackTrace();
			}
			return null;		
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);	
			// Dismissed first so every outcome below, including an unhandled status, leaves the
			// screen usable again.
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}

			if (responseCode==201) {
				Toast.makeText(getApplicationContext(), "New menu item has been added to your menu list.", Toast.LENGTH_SHORT).show();

				// On 201 the existing AddMenuActivity is closed through its static reference and a
				// fresh one is started with the new name under MENUITEMS, then this screen
				// finishes.
				Intent intent=new Intent(AddItemsActivity.this,AddMenuActivity.class);
				AddMenuActivity.AddMenuactivity.finish();
				intent.putExtra("MENUITEMS", menuName);
				startActivity(intent);
				finish();
			}else if(responseCode == 401) {
				TextView textTitle = new TextView(AddItemsActivity.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(AddItemsActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				builder.setCustomTitle(textTitle);
				builder.setMessage(null);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor=preferences.edit();
						editor.putInt("FLAG_KEY", 0);
						editor.commit();
						Intent intent = new Intent(AddItemsActivity.this, HomeScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				});
				builder.show();
			}else if(responseCode == 409){
				AlertDailog.showFeildVacentAlert(AddItemsActivity.this,"This menu item already exists in your list.", null);
			}else if(responseCode == 500 || responseCode == 0){
				AlertDailog.showFeildVacentAlert(AddItemsActivity.this,"Oops! Something went wrong. Please try again.", null);
			}
		}	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_selected);

			Intent intent2 = new Intent(AddItemsActivity.this, OwnerMapActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent2);
			finish();
			overridePendingTransition(0, 0);

			break;
		case R.id.menu: 
			menuItem.setImageResource(R.drawable.menu_list_icon_selected);
			message.setImageResource(R.drawable.message_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);

			break;
		case R.id.message:
			message.setImageResource(R.drawable.message_icon_selected);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			Intent intent = new Intent(AddItemsActivity.this, InboxMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.setting:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_selected);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);

			Intent intent1 = new Intent(AddItemsActivity.this, SettingsActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent1);
			finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Not cancelable, so it closes only through its buttons; Retry shows the same builder again
	 * while the network is still unavailable and simply closes once it is back.
	 */
	private void showAlartDialog(Context context,String title, String message) {
		final AlertDialog.Builder alertDialog=new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(!ConnectivityController.isNetworkAvailable(AddItemsActivity.this)){
					alertDialog.show();	
				}
			}
		});

		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();	
	}
	
	@Override
	protected void onStart() {
		super.onStart();	
		GPSTracker gpsTracker=new GPSTracker(AddItemsActivity.this);
		if(gpsTracker.canGetLocation())
		{
			UpdateLocationRequest updateLocationRequest=new UpdateLocationRequest();
			updateLocationRequest.setLatitude(latitude);
			updateLocationRequest.setLongitude(longitude);
			UpdateLocationAsynckTask updateLocationAsynckTask=new UpdateLocationAsynckTask(AddItemsActivity.this, updateLocationRequest);
			updateLocationAsynckTask.execute();
		}else{
			gpsTracker.showAlertForGps();
		}
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		// Ends the analytics session opened in onStart so each visible period is bracketed by one
		// start and one end call.
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
