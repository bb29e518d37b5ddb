/*
 * Edits one menu item's name, price and meal categories and sends the change to the server.
 * onCreate fills the name and price fields from the launching intent, marks the Breakfast, Lunch
 * and Dinner rows from a string set in shared preferences, and sets three "0"/"1" category flags
 * to match. Row taps change those flags. The Done button checks the inputs and starts editMenu,
 * which posts the fields as a form and reacts to the HTTP status. The bottom icons open other
 * screens, and onStart/onStop send the stored location and open and close the analytics session.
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
import com.valnetia.Adapter.CustomAdapterForOwner;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.utils.TextDrawable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EditMenuActivity extends ActionBarActivity implements View.OnClickListener {
	private Button done1;
	private HttpResponse response;
	private String menuName;
	private ListView listCategory;
	/**
	 * Written by editMenu.doInBackground on the worker thread and read in onPostExecute to pick
	 * the outcome; 0 means the request threw.
	 */
	int responseCode;
	/**
	 * Drawable id per row, indexed 0 Breakfast, 1 Lunch, 2 Dinner, handed to the list adapter.
	 */
	private int[] check;
	private TextView textListItems;
	private String menuPrice;
	private String menuNameToEdit;
	private String apiValue;
	private EditText edtMenuName;
	private EditText edtMenuPrice;
	private String menuPriceToEdit;
    private String id;
	private ProgressDialog pDialog;
	private SharedPreferences preferences;
	private String latitude;
	private String longitude;
	private GPSTracker gps;
	private ImageView nearby;
	private ImageView menuItem;
	private ImageView message;
	private ImageView setting;

	/**
	 * Category flags sent as the breakfast, lunch and dinner form values: "1" when the row is
	 * selected, "0" otherwise.
	 */
	private String idForBreakfast;
	private String idForDinner;
	private String idforLunch;

	private String msgCountText;
	private TextView msgCount;
	private ImageView imageCheck;

	private int counterForBreakfast = 1;

	public static final String MyPREFERENCES = "MyPrefs";

	/**
	 * Endpoint for the edit request, built from the shared root path.
	 */
	private String urleditMenu = ConstantUtills.FOODTUCK_ROOT_PATH + "edit_menu_item";

	private ArrayList<String> listMenuItems = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three rows start with the transparent block; the stored categories below switch some
		// to the checkmark.
		check = new int[] { R.drawable.transparentblock,
				R.drawable.transparentblock, R.drawable.transparentblock };

		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_add_cuisine_item);
		setContentView(R.layout.add_new_item);
		TextView textAddCuisine = (TextView) findViewById(R.id.addCuisineHeading);
		textAddCuisine.setText("Edit Menu");
		listCategory = (ListView) findViewById(R.id.listCtegory);
		edtMenuName = (EditText) findViewById(R.id.editText1);
		edtMenuPrice = (EditText) findViewById(R.id.editTextPrice);

		nearby = (ImageView) findViewById(R.id.nearby);
		menuItem = (ImageView) findViewById(R.id.menu);
		message = (ImageView) findViewById(R.id.message);
		setting = (ImageView) findViewById(R.id.setting);
		msgCount = (TextView) findViewById(R.id.messageCount);
		msgCount.setVisibility(View.GONE);

		nearby.setOnClickListener(this);
		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);

		menuItem.setImageResource(R.drawable.menu_list_icon_selected);
		message.setImageResource(R.drawable.message_icon_normal);
		setting.setImageResource(R.drawable.settings_icon_normal);
		nearby.setImageResource(R.drawable.my_truck_icon_normal);

		Intent intent = getIntent();

		// The item id from the intent is sent as menu_item_id, so the server knows which item to
		// update.
		menuNameToEdit = intent.getStringExtra("MenuName");
		menuPriceToEdit = intent.getStringExtra("menuPrice");
		String menuFeildName = intent.getStringExtra("MenuFeildName");
        id = intent.getStringExtra("MenuId");

		edtMenuName.setText(menuNameToEdit);
		idForBreakfast = "0";
		idforLunch = "0";
		idForDinner = "0";
		listMenuItems.add("Breakfast");
		listMenuItems.add("Lunch");
		listMenuItems.add("Dinner");

		CustomAdapterForOwner adapter = new CustomAdapterForOwner(this,
				listMenuItems, check);
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		Set<String> set = new HashSet<String>();
		// The stored set decides which rows start checked; the checks below match the exact
		// strings "breakfast", "Lunch" and "Dinner".
		set = preferences.getStringSet("key", null);

		latitude = preferences.getString("LATITUDE", null);
		longitude = preferences.getString("LONGITUDE", null);

		String symbol = preferences.getString("SYMBOL", null);
        // Currency symbol size and spacing depend on the layout variant
        float textSize;
        int padding;
        int y;
        // The root layout's tag names the layout variant. padding is per symbol character, so
        // "$" on the 600dp variant gives 1 * 20 = 20.
        if((findViewById(R.id.mainrlv).getTag()).equals("360dp")){
            textSize = 40;
            padding = 30;
            y = 13;
        }else if((findViewById(R.id.mainrlv).getTag()).equals("600dp")){
            textSize = 21;
            padding = 20;
            y = 9;
        }else{
            textSize = 29;
            padding = 25;
            y = 7;
        }
		// The stored currency symbol is drawn as a drawable at the start of the price field, so it
		// is not part of the typed text that gets parsed.
		edtMenuPrice.setCompoundDrawablesWithIntrinsicBounds(new TextDrawable(symbol, textSize, y), null, null, null);
		edtMenuPrice.setCompoundDrawablePadding(symbol.length()*padding);
		edtMenuPrice.setText(menuPriceToEdit);

		msgCountText = preferences.getString("UNREAD_MESSAGE_COUNT", null);
		// The unread badge stays hidden when the stored count is "0" and otherwise shows that
		// count.
		if (msgCountText.equals("0")) {
			msgCount.setVisibility(View.GONE);
		} else {
			msgCount.setVisibility(View.VISIBLE);
			msgCount.setText(msgCountText);
		}

		if (set.contains("breakfast")) {
			check[0] = R.drawable.checkmark;
			idForBreakfast = "1";
		} else {
			check[0] = R.drawable.transparentblock;
			idForBreakfast = "0";
		}
		if (set.contains("Lunch")) {
			check[1] = R.drawable.checkmark;
			idforLunch = "1";

		} else {
			check[1] = R.drawable.transparentblock;
			idforLunch = "0";
		}
		if (set.contains("Dinner")) {
			check[2] = R.drawable.checkmark;
			idForDinner = "1";

		} else {
			check[2] = R.drawable.transparentblock;
			idForDinner = "0";
		}

		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);

		// The adapter is attached only after check has been filled from the stored categories.
		listCategory.setAdapter(adapter);

		listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				imageCheck = (ImageView) arg1.findViewById(R.id.imageView1);

				textListItems = (TextView) arg1.findViewById(R.id.textView1);

				String txt = textListItems.getText().toString();

				ArrayList<String> selectedList = new ArrayList<String>();
				// The row's check image tag holds the current state. A row tagged
				// checkbox_unselected becomes checked and its label goes into a list made fresh
				// for this tap; any other tag unchecks and hides the image.
				if (imageCheck.getTag().equals(R.drawable.checkbox_unselected)
						&& counterForBreakfast == 1) {
					imageCheck.setBackgroundResource(R.drawable.checkmark);
					imageCheck.setTag(R.drawable.checkbox_selected);
					imageCheck.setVisibility(View.VISIBLE);

					selectedList.add(txt);

				} else {
					imageCheck.setTag(R.drawable.checkbox_unselected);
					imageCheck.setVisibility(View.GONE);
					if (selectedList.contains(txt)) {
						selectedList.remove(txt);
					}
				}
				final View myView = arg1
						.findViewById(R.id.listLayout);
				// The tapped position picks which flag to update: it becomes "1" only if that
				// row's label was just added. For example, tapping Lunch while it is unchecked
				// sets idforLunch to "1", and tapping it again sets it back to "0".
				switch (arg2) {
				case 0:
					if (selectedList.contains("Breakfast")) {
						idForBreakfast = "1";
					} else
						idForBreakfast = "0";

					break;

				case 1:
					if (selectedList.contains("Lunch")) {
						idforLunch = "1";
					} else
						idforLunch = "0";

					break;

				case 2:
					if (selectedList.contains("Dinner")) {
						idForDinner = "1";
					} else
						idForDinner = "0";

					break;

				default:
					break;
				}
			}
		});
		done1 = (Button) findViewById(R.id.done);
		if (!ConnectivityController.isNetworkAvailable(EditMenuActivity.this)) {
			showAlartDialog(EditMenuActivity.this, "Internet connection", "There is either low or no internet connectivity.");
		}
		done1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ConnectivityController
						.isNetworkAvailable(EditMenuActivity.this)) {
					showAlartDialog(
							EditMenuActivity.this,
							"Internet connection",
							"There is either low or no internet connectivity.");
				} else {

					// Checks run in order: network, at least one category flag set to "1", a
					// non-blank name, then a non-blank price. Each failure shows its own message
					// and stops.
					if (idForBreakfast.equals("0") && idForDinner.equals("0")
							&& idforLunch.equals("0")) {
						Toast.makeText(getApplicationContext(),
								"Please select one category", Toast.LENGTH_SHORT).show();
					} else {

						if (edtMenuName.getText().toString().trim().equals("")) {
							AlertDailog.showFeildVacentAlert(EditMenuActivity.this,
									"Please enter some menu items to add.", null);
						} else {
							if (edtMenuPrice.getText().toString().trim().equals("")) {
								AlertDailog.showFeildVacentAlert(EditMenuActivity.this,
										"Please add some price for menu item.", null);
							} else {
								menuName = edtMenuName.getText().toString().trim();
								menuPrice = edtMenuPrice.getText().toString()
										.trim();
								float menuPriceCheckbelow10000;
								// A price that will not parse, such as "abc", gets the
								// missing-price alert, and the handler returns before any request
								// is made.
								try {
									menuPriceCheckbelow10000 = Float.parseFloat(menuPrice);
								} catch (NumberFormatException e) {
									AlertDailog.showFeildVacentAlert(EditMenuActivity.this,
											"Please add some price for menu item.", null);
									return;
								}
								// Only prices strictly between 0 and 10000 go through: "9999.5"
								// passes, while "10000" and "0" are rejected.
								if (menuPriceCheckbelow10000 >= 10000) {
									AlertDailog
											.showFeildVacentAlert(EditMenuActivity.this,
													"Please enter the price below 10000.",
													null);
								}  else if(menuPriceCheckbelow10000 <= 0) {
									AlertDailog
											.showFeildVacentAlert(EditMenuActivity.this,
													"Price cannot be zero.",
													null);
								}

								else {

									// The keyboard is hidden before the request, so the progress
									// dialog is not covered.
									edtMenuName.clearFocus();
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											edtMenuName.getWindowToken(), 0);

									// menuName and menuPrice were set just above, before execute,
									// so the background task reads the values that were checked.
									new editMenu().execute();
								}
							}
						}
					}

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The three icons that lead elsewhere highlight themselves and start their screen with a
		// cleared task and no animation, then finish this screen. overridePendingTransition(0, 0)
		// also suppresses the closing animation. The menu icon only updates the icons.
		switch (v.getId()) {

		case R.id.nearby:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_selected);
			Intent intent2 = new Intent(EditMenuActivity.this,
					OwnerMapActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent2);
			finish();
			overridePendingTransition(0, 0);

			break;

		case R.id.menu:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_selected);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			break;

		case R.id.message:
			message.setImageResource(R.drawable.message_icon_selected);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			Intent intent = new Intent(EditMenuActivity.this,
					InboxMessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.setting:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_selected);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			Intent intent1 = new Intent(EditMenuActivity.this,
					SettingsActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent1);
			finish();
			overridePendingTransition(0, 0);
			break;

		default:
			break;

		}

	}

	/**
	 * Posts the edit as a form. onPreExecute shows a progress dialog that cannot be cancelled,
	 * doInBackground sends the request and records the status, and onPostExecute dismisses the
	 * dialog and acts on that status.
	 */
	class editMenu extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EditMenuActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urleditMenu);

			// The owner API key from preferences goes in the header named by the api_header string
			// resource.
			httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("menu_item_name", menuName));
			nameValuePair.add(new BasicNameValuePair("menu_item_id", id));
			nameValuePair.add(new BasicNameValuePair("breakfast",
					idForBreakfast));
			nameValuePair.add(new BasicNameValuePair("lunch", idforLunch));
			nameValuePair
					.add(new BasicNameValuePair("dinner", idForDinner));
			nameValuePair.add(new BasicNameValuePair("menu_price", menuPrice));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				response = httpClient.execute(httpPost);
				// If execute throws, responseCode is set to 0 and the 500 message is shown.
				responseCode = response.getStatusLine().getStatusCode();
				Log.d("Http Response:", "" + response);
			} catch (IOException e) {
				responseCode = 0;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// On 200, a new AddMenuActivity is opened with the item name, and both this screen and
			// the AddMenuActivity held in AddMenuactivity are finished, so only the new one is
			// left. A status with no branch here only dismisses the progress dialog.
			if (responseCode == 200) {
				Toast.makeText(getApplicationContext(),
						"You have successfully updated your menu item.", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(EditMenuActivity.this,
						AddMenuActivity.class);
				intent.putExtra("MENUITEMS", menuName);
				startActivity(intent);
				finish();
				AddMenuActivity.AddMenuactivity.finish();
			} else if (responseCode == 401) {
				TextView textTitle = new TextView(EditMenuActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						EditMenuActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt("FLAG_KEY", 0);
								editor.commit();
								Intent intent = new Intent(EditMenuActivity.this,
										HomeScreenActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
				alertDialog.show();
			} else if (responseCode == 409) {
				AlertDailog.showFeildVacentAlert(EditMenuActivity.this, "This menu item already exists.", "");
			} else if (responseCode == 500 || responseCode == 202 || responseCode == 0) {
				AlertDailog.showFeildVacentAlert(EditMenuActivity.this, "Oops! Something went wrong. Please try again.", null);
			}
		}

	}

	/**
	 * The dialog cannot be dismissed with back. Retry shows the same builder again while the
	 * device is still offline and otherwise just closes it; cancel closes it.
	 */
	private void showAlartDialog(Context context, String title, String message) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!ConnectivityController
								.isNetworkAvailable(EditMenuActivity.this)) {
							alertDialog.show();
						}
					}
				});
		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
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
		// When location is available, the latitude and longitude read from preferences in onCreate
		// are sent, not a fresh fix; otherwise the GPS prompt is shown.
		gps = new GPSTracker(EditMenuActivity.this);
		if (gps.canGetLocation()) {
			UpdateLocationRequest request = new UpdateLocationRequest();
			request.setLatitude(latitude);
			request.setLongitude(longitude);

			UpdateLocationAsynckTask task = new UpdateLocationAsynckTask(
					EditMenuActivity.this, request);
			task.execute();
		} else {
			gps.showAlertForGps();
		}
		// Start Session
		FlurryAgent.onStartSession(EditMenuActivity.this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		// Ends the analytics session that onStart opened, so each start is paired with a stop.
		super.onStop();
		// End Session
		FlurryAgent.onEndSession(EditMenuActivity.this);
	}

}
