/*
 * Shows an owner's cuisine types and meal-grouped menu items on two tabs, loaded from the server,
 * and lets the owner open, add or delete entries. onCreate reads the user id and API key from
 * preferences. getCuisine then fetches cuisine types and getMenu fetches menu items, splitting
 * them into breakfast, lunch and dinner lists plus per-meal counts. Those counts, and the Index
 * flags set when sections are added to adapter1, let both click handlers map a list position back
 * to a meal list. Long presses confirm a delete and post it through deleteCuisine or deleteMenu. A
 * 401 from any request clears FLAG_KEY and restarts at HomeScreenActivity.
 */
package com.valnetia.owner.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.CustomAdapterForCuisine;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.Adapter.SeparatedListAdapter;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.CuisineItem;
import com.valnetia.models.MenuItem;
import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.owner.adapter.CustomAdapterForMenuItems;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles item clicks for both lists and clicks for every tab and navigation button; long presses
 * on the two lists go to anonymous listeners set in onCreate instead.
 */
public class AddMenuActivity extends ActionBarActivity implements
		OnItemClickListener, OnClickListener,
		android.widget.AdapterView.OnItemLongClickListener {
	private Button addCuisine;
	private Button addMenu;
	private ImageView imgCuisine;
	private ImageView imgMenu;

	private ListView lvCuisineTypeList;
	/**
	 * Cuisine types from the last getCuisine run, written on the background thread and read on the
	 * UI thread after onPostExecute; the cuisine long press removes rows from it directly.
	 */
	private ArrayList<CuisineItem> cuisinelist;
	/**
	 * Per-meal items from getMenu; each successful parse replaces all three lists, and within one
	 * run the items of every entry in the response array accumulate into them.
	 */
	private ArrayList<MenuItem> arrayListForBreakFast;
	private ArrayList<MenuItem> arrayListForlunch;
	private ArrayList<MenuItem> arrayListForDinner;
	private ListView lvmenuList;
	private SharedPreferences preferences;
	private String user_id;

	/**
	 * Last HTTP response and body, reused by every task in turn; responseCode keeps only the
	 * cuisine fetch status, which the cuisine tab checks later to choose between the list and the
	 * empty view.
	 */
	private HttpResponse response;
	private String content;
	private int responseCode;
	private CustomAdapterForCuisine adapterForCuisine;
	private String cuisine_type_id;
	private String cuisine_type_name;
	private String contentFormenu;
	private String menuname;
	/**
	 * Current time captured once in onCreate and sent as the last path segment of the menu
	 * request, so a re-fetch after a delete still sends the time the screen was created.
	 */
	private String dateFormat;
	public static final String MyPREFERENCES = "MyPrefs";
	private static final String CUISINE_TYPE = "cuisine_type";
	private JSONArray CuisineName = null;
	private String CUISINE_TYPE_ID = "cuisine_type_id";
	private String CUISINE_TYPE_NAME = "cuisine_type_name";
	private String BREAKFAST = "Breakfast";
	private String LUNCH = "Lunch";
	private String DINNER = "Dinner";
	private String ID = "id";
	private String NAME = "name";
	private static final String MENU_ITMES = "menu_items";
	private JSONArray menu_items = null;

	/**
	 * Sectioned adapter for the menu list, rebuilt from scratch by the menu tab click and by
	 * getMenu's onPostExecute.
	 */
	private SeparatedListAdapter adapter1;
	/**
	 * Progress dialog shared by the tasks: getCuisine and deleteMenu create it, and getMenu,
	 * deleteMenu, getCuisine (on 200 with menuname set) and onPause dismiss it.
	 */
	private ProgressDialog pDialog;
	private String availablityForBreakFast;
	private String availablityForLunch;
	private String availablityForDinner;
	private String apiValue;
	/**
	 * Meal time ranges from the last parsed menu entry, first as HH:mm:ss; getMenu's onPostExecute
	 * overwrites them with 12-hour text such as 01:30 PM when it builds the list.
	 */
	private String bstartTime;
	private String bEndTime;
	private String lEndTime;
	private String lStartTime;
	private String dEndTime;
	private String dStartTime;
	private boolean isadded = false;
	/**
	 * Meal name sent as field_name with a menu delete, chosen by the long-pressed position:
	 * breakfast, lunch or dinner.
	 */
	private String header;
	private TextView noMenu;
	private TextView noCuisine;
	private String cuisineIdToBeDeleted;
	private String menuIdToBedeleted;
	private ImageView nearby;
	private ImageView menuItem;
	private ImageView message;
	private ImageView setting;
	private TextView msgCount;
	private boolean isdeleted;
	private double latitude;
	private double longitude;
	/**
	 * bf, lunch and dinner hold the item counts of the last menu entry for each meal, or 0 when
	 * that meal is absent. Each Index field is 1 when that meal's section was added to adapter1,
	 * else 0. Together they turn a list position into an index in one meal list.
	 */
	private int bf;
	private int lunch;
	private int dinner;
	private int bfIndex;
	private int lunchIndex;
	private int dinnerIndex;
	/**
	 * Set to the running instance in onCreate.
	 */
	public static Activity AddMenuactivity;
	/**
	 * Menu fetch status; both the menu tab click and getMenu's onPostExecute branch on it.
	 */
	private int responseCodeMenuItem;
	/**
	 * Delete statuses; each delete task sets its own field to 0 when the request throws.
	 */
	public int responseCodeDelete;
	private int responDel;
	/**
	 * Armed by the first back press and cleared 3 seconds later.
	 */
	private boolean exit;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		exit = false;
		ActionBar actionBar = getSupportActionBar();
		// Replaces the action bar contents with the custom menu-list layout.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_menulist);
		setContentView(R.layout.add_menu);

		addMenu = (Button) findViewById(R.id.addMenu);
		addCuisine = (Button) findViewById(R.id.addCuisine);
		imgCuisine = (ImageView) findViewById(R.id.imageViewCuisineSelelcted);
		imgMenu = (ImageView) findViewById(R.id.imageViewMenuUnselected);

		nearby = (ImageView) findViewById(R.id.nearby);
		menuItem = (ImageView) findViewById(R.id.menu);
		message = (ImageView) findViewById(R.id.message);
		setting = (ImageView) findViewById(R.id.setting);
		msgCount = (TextView) findViewById(R.id.messageCount);
		msgCount.setVisibility(View.GONE);

		lvCuisineTypeList = (ListView) findViewById(R.id.list);
		lvmenuList = (ListView) findViewById(R.id.menulist);

		// Tab backgrounds are set before any network check, so the look is right even when loading
		// is skipped.
		imgMenu.setBackgroundResource(R.drawable.menu_items_selected);
		imgCuisine.setBackgroundResource(R.drawable.cuisine_types_unselected);
		Intent intent = getIntent();
		AddMenuactivity = AddMenuActivity.this;
		// MESSAGE extra chooses the first tab: null starts on menu items, any value starts on
		// cuisine types. getCuisine, getMenu and the retry dialog all read this field again.
		menuname = intent.getStringExtra("MESSAGE");
		addMenu.setVisibility(View.GONE);

		// user_id becomes a path segment of both GET requests.
		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		user_id = preferences.getString("USER_ID_KEY", null);
		String mesCount = preferences.getString("UNREAD_MESSAGE_COUNT", null);
		// Badge shows the stored unread count and stays hidden when it is the string 0.
		if (mesCount.equals("0")) {
			msgCount.setVisibility(View.GONE);
		} else {
			msgCount.setVisibility(View.VISIBLE);
			msgCount.setText(mesCount);
		}
		// Sent as the value of the api_header request header by both delete tasks.
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);

		addCuisine.setOnClickListener(this);
		nearby.setOnClickListener(this);
		imgCuisine.setOnClickListener(this);
		imgMenu.setOnClickListener(this);
		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);

		lvCuisineTypeList.setOnItemClickListener(this);
		lvmenuList.setOnItemClickListener(this);
		nearby.setImageResource(R.drawable.my_truck_icon_normal);
		menuItem.setImageResource(R.drawable.menu_list_icon_selected);
		message.setImageResource(R.drawable.message_icon_normal);
		setting.setImageResource(R.drawable.settings_icon_normal);
		addMenu.setOnClickListener(this);

		Calendar c = Calendar.getInstance();
		// HH is the 24-hour field, so 2:05:30 PM is formatted as 14:05:30.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		dateFormat = df.format(c.getTime());

		// With no connection nothing is loaded here; the dialog's Retry button starts the loads
		// once the network is back.
		if (!ConnectivityController.isNetworkAvailable(this))
			showAlartDialog(this, "Internet connection",
					"There is either low or no internet connectivity.");

		else {
			// Menu-first start: only getCuisine runs here, and its onPostExecute starts getMenu,
			// so the menu load always follows the cuisine load.
			if (menuname == null) {
				imgMenu.setBackgroundResource(R.drawable.menu_items_selected);
				imgCuisine
						.setBackgroundResource(R.drawable.cuisine_types_unselected);
				new getCuisine().execute();

			} else {
				imgMenu.setBackgroundResource(R.drawable.menu_items_unselected);
				imgCuisine.setBackgroundResource(R.drawable.cuisine_types_selected);
				// Cuisine-first start: both tasks are started here; getMenu's onPostExecute then
				// skips building the menu list unless the IsDeleted flag is set.
				new getCuisine().execute();
				new getMenu().execute();

			}
		}
		// The tasks touch these views only in onPostExecute, which runs on the main thread after
		// onCreate returns, so looking them up here is still in time.
		noMenu = (TextView) findViewById(R.id.menu_empty);
		noCuisine = (TextView) findViewById(R.id.cuisine_empty);
		noMenu.setVisibility(View.GONE);
		noCuisine.setVisibility(View.GONE);

		// Long press deletes a cuisine type
		lvCuisineTypeList
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The id is captured now because the row is removed from cuisinelist
						// before deleteCuisine reads this field.
						cuisineIdToBeDeleted = cuisinelist.get(position)
								.getCuisine_id();
						TextView textTitle = new TextView(AddMenuActivity.this);
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								AddMenuActivity.this);

						textTitle.setTextColor(Color.parseColor("#000000"));
						textTitle.setGravity(Gravity.CENTER);
						textTitle.setPadding(0, 10, 0, 10);
						textTitle.setText("Delete selected item?");
						textTitle.setTextSize(22);

						alertDialog.setCustomTitle(textTitle);
						alertDialog.setMessage(null);
						alertDialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The row is removed and the adapter notified before the
										// server call; deleteCuisine's result does not put the row
										// back.
										cuisinelist.remove(position);
										adapterForCuisine
												.notifyDataSetChanged();
										adapterForCuisine
												.notifyDataSetInvalidated();
										new deleteCuisine().execute();
									}
								});
						alertDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						alertDialog.show();
						return true;

					}
				});

		lvmenuList
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// Position maps to a meal through the section counts. With bf=3,
						// bfIndex=1, lunch=2, lunchIndex=1, dinnerIndex=1: position 2 gives
						// breakfast index 1. Position 5 passes 5<=6 and 5>4, giving lunch index
						// 5-(3+1+1)=0. Position 8 passes 8>=7, giving dinner index
						// 8-(3+2+1+1+1)=0.
						if (position <= bf) {
							header = "breakfast";
							menuIdToBedeleted = arrayListForBreakFast.get(
									position - 1).getMenuId();
						} else if ((position <= (bf + bfIndex + lunch))
								&& (position > bf + bfIndex)) {
							header = "lunch";
							menuIdToBedeleted = arrayListForlunch.get(
									position
											- (bf + bfIndex + lunchIndex))
									.getMenuId();
						} else if (position >= (bf + bfIndex + lunchIndex + lunch)) {
							header = "dinner";
							menuIdToBedeleted = arrayListForDinner.get(
									position
											- (bf + lunch + bfIndex
													+ lunchIndex + dinnerIndex))
									.getMenuId();
						}

						TextView textTitle = new TextView(AddMenuActivity.this);
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								AddMenuActivity.this);

						textTitle.setTextColor(Color.parseColor("#000000"));
						textTitle.setGravity(Gravity.CENTER);
						textTitle.setPadding(0, 10, 0, 10);
						textTitle.setText("Delete selected item?");
						textTitle.setTextSize(22);

						alertDialog.setCustomTitle(textTitle);
						alertDialog.setMessage(null);
						alertDialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// deleteMenu reads the header and menuIdToBedeleted values
										// set when the row was pressed.
										new deleteMenu().execute();
									}
								});
						alertDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						alertDialog.show();
						return true;

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		switch (arg0.getId()) {
		case R.id.list:
			Intent intent = new Intent(this, EditCuisineACtivity.class);
			// Removes every occurrence of Cuisine from the name, so Thai Cuisine is passed as Thai
			// with its trailing space kept.
			intent.putExtra("CuisineItem", cuisinelist.get(position)
					.getCuisineName().replace("Cuisine", ""));
			intent.putExtra("CuisineID", cuisinelist.get(position)
					.getCuisine_id());
			// Started as a new task so the edit screen runs in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.menulist:
			// The name is read from the tapped row's view and compared by exact, case-sensitive
			// equality with every item in all three lists.
			TextView tagName = (TextView) arg1.findViewById(R.id.textMenuName);
			String categoryName = tagName.getText().toString();
			ArrayList<String> listForCategory = new ArrayList<String>();
			// Records every meal that lists an item of exactly the tapped name. Breakfast is stored
			// in lowercase, while Lunch and Dinner are capitalized.
			for (int i = 0; i < arrayListForBreakFast.size(); i++) {
				if (arrayListForBreakFast.get(i).getMenuName()
						.equals(categoryName)) {
					listForCategory.add("breakfast");
				}
			}
			for (int i = 0; i < arrayListForlunch.size(); i++) {
				if (arrayListForlunch.get(i).getMenuName()
						.equals(categoryName)) {
					listForCategory.add("Lunch");
				}
			}
			for (int i = 0; i < arrayListForDinner.size(); i++) {
				if (arrayListForDinner.get(i).getMenuName()
						.equals(categoryName)) {
					listForCategory.add("Dinner");
				}
			}
			// The HashSet drops repeats, so two breakfast items with the same name store breakfast
			// once; the set replaces whatever was saved under the preference key named key.
			Set<String> set = new HashSet<String>();
			set.addAll(listForCategory);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putStringSet("key", set);
			edit.commit();

			// Breakfast uses position - bfIndex, so with bfIndex 1, position 1 is breakfast item
			// 0. Lunch and dinner subtract the same sums as the long-press handler, and all four
			// extras come from the item at that index.
			if (position <= bf) {
				Intent nextIntent = new Intent(getApplicationContext(),
						EditMenuActivity.class);
				nextIntent.putExtra("MenuName",
						arrayListForBreakFast.get(position - bfIndex)
								.getMenuName());
				nextIntent.putExtra("MenuId",
						arrayListForBreakFast.get(position - bfIndex)
								.getMenuId());
				nextIntent.putExtra("menuPrice",
						arrayListForBreakFast.get(position - bfIndex)
								.getMenuPrice());
				nextIntent.putExtra("MenuFeildName",
						arrayListForBreakFast.get(position - bfIndex).getTag());

				startActivity(nextIntent);
			} else if (position <= (bf + bfIndex + lunch)
					&& position > bf + bfIndex) {
				Intent nextIntent = new Intent(getApplicationContext(),
						EditMenuActivity.class);
				nextIntent.putExtra("MenuName", arrayListForlunch.get(
						position - (bf + bfIndex + lunchIndex)).getMenuName());
				nextIntent.putExtra("MenuId", arrayListForlunch.get(
						position - (bf + bfIndex + lunchIndex)).getMenuId());
				nextIntent.putExtra("menuPrice", arrayListForlunch.get(
						position - (bf + bfIndex + lunchIndex)).getMenuPrice());
				nextIntent.putExtra(
						"MenuFeildName",
						arrayListForlunch.get(position - (bf + bfIndex + lunchIndex))
								.getTag());

				startActivity(nextIntent);
			} else if (position > (bf + bfIndex + lunchIndex + lunch)) {
				Intent nextIntent = new Intent(getApplicationContext(),
						EditMenuActivity.class);
				nextIntent.putExtra("MenuName", arrayListForDinner.get(
						position
								- (bf + lunch + bfIndex + lunchIndex + dinnerIndex))
						.getMenuName());
				nextIntent.putExtra("MenuId", arrayListForDinner.get(
						position
								- (bf + lunch + bfIndex + lunchIndex + dinnerIndex))
						.getMenuId());
				nextIntent.putExtra("menuPrice", arrayListForDinner.get(
						position
								- (bf + lunch + bfIndex + lunchIndex + dinnerIndex))
						.getMenuPrice());
				nextIntent.putExtra("MenuFeildName", arrayListForDinner.get(
						position
								- (bf + lunch + bfIndex + lunchIndex + dinnerIndex))
						.getTag());

				startActivity(nextIntent);
			}

			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addMenu:
			// Opens the add-item screen; this activity stays in the back stack.
			startActivity(new Intent(this, AddItemsActivity.class));
			
			break;
		case R.id.addCuisine:
			Intent intent = new Intent(this, AddCuisineActivity.class);
			startActivity(intent);
			break;
		// The menu tab rebuilds adapter1 from whatever the last getMenu left in the fields and
		// makes no request, so times show in whichever form those fields currently hold.
		case R.id.imageViewMenuUnselected:

			imgMenu.setBackgroundResource(R.drawable.menu_items_selected);

			imgCuisine
					.setBackgroundResource(R.drawable.cuisine_types_unselected);
			addMenu.setVisibility(View.VISIBLE);
			lvCuisineTypeList.setVisibility(View.GONE);
			if (responseCodeMenuItem == 200) {
				int padding;
				// The Mainmenu view's tag names the layout's width bucket. Here it selects the
				// text size for the time range, 24 for 360dp and 18 otherwise, in pixels because
				// AbsoluteSizeSpan(int) takes pixels.
				if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
					padding = 24;
				} else {
					padding = 18;
				}

				addMenu.setVisibility(View.VISIBLE);
				lvmenuList.setVisibility(View.VISIBLE);
				addCuisine.setVisibility(View.GONE);
				lvCuisineTypeList.setVisibility(View.GONE);
				adapter1 = new SeparatedListAdapter(this);

				// The same key test that getMenu used when filling the lists, so the sections
				// added here match the lists.
				if (menu_items.optJSONObject(0).has(BREAKFAST)) {
					SpannableStringBuilder bf = new SpannableStringBuilder();
					String breackFast = null;
					String bfTime = null;

					if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
						// Each header is the meal name plus spaces, then the bracketed time range
						// plus spaces; only the number of spaces differs between the 360dp, 600dp
						// and default buckets.
						breackFast = "Breakfast     ";
						bfTime = "(" + bstartTime + " ~ " + bEndTime
								+ ")                           ";
					} else if (findViewById(R.id.Mainmenu).getTag()
							.equals("600dp")) {
						breackFast = "Breakfast       ";
						bfTime = "(" + bstartTime + " ~ " + bEndTime
								+ ")                                            ";
					} else {
						breackFast = "Breakfast    ";
						bfTime = "(" + bstartTime + " ~ " + bEndTime
								+ ")                        ";

					}
					SpannableString txtBreakfast = new SpannableString(
							breackFast);
					// Name spans are bold and black, and time spans are gray at the chosen size;
					// both cover the full string, padding included.
					txtBreakfast.setSpan(new StyleSpan(Typeface.BOLD), 0,
							breackFast.length(), 0);
					txtBreakfast.setSpan(
							new ForegroundColorSpan(Color.BLACK), 0,
							breackFast.length(), 0);
					bf.append(txtBreakfast);
					SpannableString bfTimeSpannable = new SpannableString(
							bfTime);
					bfTimeSpannable.setSpan(new StyleSpan(Typeface.NORMAL), 0,
							bfTime.length(), 0);
					bfTimeSpannable.setSpan(
							new ForegroundColorSpan(Color.GRAY), 0,
							bfTime.length(), 0);
					bfTimeSpannable.setSpan(
							new AbsoluteSizeSpan(padding), 0,
							bfTime.length(),0);
					bf.append(bfTimeSpannable);
					// Setting bfIndex to 1 records that the breakfast section was added, and both
					// click handlers add this value into their position offsets.
					adapter1.addSection(bf, new CustomAdapterForMenuItems(this,
							arrayListForBreakFast));
					bfIndex = 1;
				} else {
					bfIndex = 0;
				}

				if (menu_items.optJSONObject(0).has(LUNCH)) {
					SpannableStringBuilder lunch = new SpannableStringBuilder();
					String lnch = null;
					String lchTime = null;
					if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
						lnch = "Lunch     ";
						lchTime = "(" + lStartTime + " ~ " + lEndTime
								+ ")                                    ";
					} else if (findViewById(R.id.Mainmenu).getTag()
							.equals("600dp")) {
						lnch = "Lunch       ";
						lchTime = "(" + lStartTime + " ~ " + lEndTime
								+ ")                                                     ";
					} else {
						lnch = "Lunch      ";
						lchTime = "(" + lStartTime + " ~ " + lEndTime
								+ ")                             ";

					}

					SpannableString txtLunch = new SpannableString(lnch);
					txtLunch.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
							lnch.length(), 0);
					txtLunch.setSpan(new StyleSpan(Typeface.BOLD), 0,
							lnch.length(), 0);
					lunch.append(txtLunch);
					SpannableString lchTimeSpannable = new SpannableString(
							lchTime);
					lchTimeSpannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
							lchTime.length(), 0);
					lchTimeSpannable.setSpan(new AbsoluteSizeSpan(padding), 0,
							lchTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					lunch.append(lchTimeSpannable);
					adapter1.addSection(lunch, new CustomAdapterForMenuItems(
							this, arrayListForlunch));
					lunchIndex = 1;
				} else {
					lunchIndex = 0;
				}

				if (menu_items.optJSONObject(0).has(DINNER)) {
					SpannableStringBuilder dinner = new SpannableStringBuilder();
					String dnr = null;
					String dnrTime = null;
					if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
						dnr = "Dinner     ";
						dnrTime = "(" + dStartTime + " ~ " + dEndTime
								+ ")                                    ";
					} else if (findViewById(R.id.Mainmenu).getTag()
							.equals("600dp")) {
						dnr = "Dinner       ";
						dnrTime = "(" + dStartTime + " ~ " + dEndTime
								+ ")                                                   ";
					} else {
						dnr = "Dinner      ";
						dnrTime = "(" + dStartTime + " ~ " + dEndTime
								+ ")                             ";

					}
					SpannableString txtDinner = new SpannableString(dnr);
					txtDinner.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
							dnr.length(), 0);
					txtDinner.setSpan(new StyleSpan(Typeface.BOLD), 0,
							dnr.length(), 0);
					dinner.append(txtDinner);
					SpannableString dnrTimeSpannable = new SpannableString(
							dnrTime);
					dnrTimeSpannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
							dnrTime.length(), 0);
					dnrTimeSpannable.setSpan(new AbsoluteSizeSpan(padding), 0,
							dnrTime.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					dinner.append(dnrTimeSpannable);
					adapter1.addSection(dinner, new CustomAdapterForMenuItems(
							this, arrayListForDinner));
					dinnerIndex = 1;
				} else {
					dinnerIndex = 0;
				}

				lvmenuList.setAdapter(adapter1);
				noCuisine.setVisibility(View.GONE);
				noMenu.setVisibility(View.GONE);
			} else if (responseCodeMenuItem == 401) {
				// On 401 the alert is shown, FLAG_KEY is reset to 0, and HomeScreenActivity starts
				// with CLEAR_TASK and NEW_TASK, which clears this task so back cannot return here.
				AlertDailog
						.showFeildVacentAlert(
								AddMenuActivity.this,
								"Oops!! something wrong happend. Please login again.",
								null);
				SharedPreferences.Editor edit2 = preferences.edit();
				edit2.putInt("FLAG_KEY", 0);
				edit2.commit();
				Intent intent1 = new Intent(AddMenuActivity.this,
						HomeScreenActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
				finish();
			} else if (responseCodeMenuItem == 500) {
				AlertDailog.showFeildVacentAlert(AddMenuActivity.this,
						"Internal Server Error.", null);

			} else if (responseCodeMenuItem == 204 && !isadded) {
				// A 204 shows the empty-menu text and the add button, and hides both lists.
				addMenu.setVisibility(View.VISIBLE);
				lvmenuList.setVisibility(View.GONE);
				addCuisine.setVisibility(View.GONE);
				noMenu.setVisibility(View.VISIBLE);
				noCuisine.setVisibility(View.GONE);
			}
			break;
		// The cuisine tab builds a new adapter from cuisinelist on every switch and makes no
		// request.
		case R.id.imageViewCuisineSelelcted:
			imgCuisine.setBackgroundResource(R.drawable.cuisine_types_selected);
			imgMenu.setBackgroundResource(R.drawable.menu_items_unselected);
			addMenu.setVisibility(View.GONE);
			addCuisine.setVisibility(View.VISIBLE);
			lvCuisineTypeList.setVisibility(View.VISIBLE);
			lvmenuList.setVisibility(View.GONE);

			if (responseCode == 200) {

				adapterForCuisine = new CustomAdapterForCuisine(
						getApplicationContext(), cuisinelist);
				lvCuisineTypeList.setAdapter(adapterForCuisine);
				noCuisine.setVisibility(View.GONE);
				noMenu.setVisibility(View.GONE);
			} else if (responseCode == 204) {
				noCuisine.setVisibility(View.VISIBLE);
				noMenu.setVisibility(View.GONE);
			}

			break;
		// Each navigation button highlights its own icon, starts its screen and finishes this one.
		case R.id.nearby:
			nearby.setImageResource(R.drawable.my_truck_icon_selected);
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			startActivity(new Intent(this, OwnerMapActivity.class));
			finish();
			break;
		// Already on this screen, so only the icons change.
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
			startActivity(new Intent(this, InboxMessageActivity.class));
			finish();
			break;
		case R.id.setting:
			setting.setImageResource(R.drawable.settings_icon_selected);
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			startActivity(new Intent(this, SettingsActivity.class));
			finish();
		}

	}

	/**
	 * Fetches cuisine types with a GET to get-cuisine-type/<user_id> and fills cuisinelist. On the
	 * menu-first start it then chains getMenu.
	 */
	class getCuisine extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled and stays up until a later step dismisses it:
			// getCuisine itself on the cuisine-first 200 path, or the chained getMenu.
			pDialog = new ProgressDialog(AddMenuActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String urlGetCuisine = ConstantUtills.FOODTUCK_ROOT_PATH + "get-cuisine-type";

			HttpClient httpClient = new DefaultHttpClient();
			String finalurlGetCuisine = urlGetCuisine + "/" + user_id;

			HttpGet httpGet = new HttpGet(finalurlGetCuisine);
			// The list is replaced before the request, so a non-200 or failed fetch leaves it
			// empty.
			cuisinelist = new ArrayList<CuisineItem>();

			try {
				response = httpClient.execute(httpGet);
				// Any status is stored, but the body is read only for 200; a 204, for example,
				// leaves the list empty and later shows the empty view.
				responseCode = response.getStatusLine().getStatusCode();

				if (responseCode == 200) {
					content = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					Log.d("Http Response:", response.toString());

					JSONObject jsonObj = null;

					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						// Each element needs cuisine_type_id and cuisine_type_name; a missing key
						// throws JSONException, which ends the loop but keeps the items already
						// added.
						CuisineName = jsonObj.getJSONArray(CUISINE_TYPE);
						for (int j = 0; j < CuisineName.length(); j++) {

							JSONObject c = CuisineName.getJSONObject(j);
							cuisine_type_id = c.getString(CUISINE_TYPE_ID);
							cuisine_type_name = c.getString(CUISINE_TYPE_NAME);
							cuisinelist.add(new CuisineItem(cuisine_type_name,
									cuisine_type_id));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				// Only a protocol error resets responseCode to 0; an IOException leaves whatever
				// value the field already held.
				responseCode = 0;
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cuisine-first start fills the cuisine list now. Menu-first start sets the menu tab
			// look and starts getMenu, leaving pDialog open for it to dismiss.
			if (menuname != null) {
				if (responseCode == 200) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					adapterForCuisine = new CustomAdapterForCuisine(
							getApplicationContext(), cuisinelist);
					lvCuisineTypeList.setAdapter(adapterForCuisine);

				} else if (responseCode == 204) {
					noCuisine.setVisibility(View.VISIBLE);
					noMenu.setVisibility(View.GONE);
				}
			} else {
				imgMenu.setBackgroundResource(R.drawable.menu_items_selected);
				imgCuisine
						.setBackgroundResource(R.drawable.cuisine_types_unselected);
				addMenu.setVisibility(View.VISIBLE);
				addCuisine.setVisibility(View.GONE);
				new getMenu().execute();
			}
		}

	}

	/**
	 * Fetches the owner's menu for the current time and splits each entry's Breakfast, Lunch and
	 * Dinner arrays into the three lists, recording counts and time ranges. onPostExecute turns
	 * the first entry's keys into list sections.
	 */
	class getMenu extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			String urlGetMenu = ConstantUtills.FOODTUCK_ROOT_PATH + "get-owner-menu-items";
			HttpClient httpClient = new DefaultHttpClient();
			// With user id 42 at 2:05:30 PM, the URL ends in get-owner-menu-items/42/14:05:30.
			String finalurlGetMenu = urlGetMenu + "/" + user_id + "/"
					+ dateFormat;
			HttpGet httpGet = new HttpGet(finalurlGetMenu);

			try {
				response = httpClient.execute(httpGet);
				responseCodeMenuItem = response.getStatusLine().getStatusCode();
				if (responseCodeMenuItem == 200) {

					contentFormenu = EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8);
					Log.d("Http Response:", response.toString());
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(contentFormenu);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						// The three lists are replaced only after menu_items parses, so a non-200
						// status or a missing array keeps the previous lists.
						menu_items = jsonObj.getJSONArray(MENU_ITMES);

						arrayListForBreakFast = new ArrayList<MenuItem>();
						arrayListForlunch = new ArrayList<MenuItem>();
						arrayListForDinner = new ArrayList<MenuItem>();
						for (int k = 0; k < menu_items.length(); k++) {
							JSONObject d = menu_items.getJSONObject(k);

							// Every entry must carry an available object with all nine strings.
							// The fields are overwritten on each pass, so the last entry's
							// availability and times are the ones kept.
							JSONObject available = d
									.getJSONObject("available");
							availablityForBreakFast = available
									.getString("breakfast_available");
							availablityForLunch = available
									.getString("lunch_available");
							availablityForDinner = available
									.getString("dinner_available");

							bstartTime = available
									.getString("breakfast_start_time");
							bEndTime = available
									.getString("breakfast_end_time");

							lStartTime = available
									.getString("lunch_start_time");
							lEndTime = available.getString("lunch_end_time");
							dStartTime = available
									.getString("dinner_start_time");
							dEndTime = available.getString("dinner_end_time");

							// An end time of 23:59:59 becomes 24:00:00. The lenient HH:mm:ss parse
							// in onPostExecute rolls that to the next day's 00:00, which is then
							// printed as 12:00 AM.
							if (dEndTime.equals("23:59:59")) {
								dEndTime = "24:00:00";

							}

							// A meal's items are read only when the entry has that meal's key.
							if (d.has(DINNER)) {
								JSONArray dinner = d.getJSONArray(DINNER);
								// The qualified name reaches the count field because the local
								// JSONArray shadows it. In the else branch below, dinner refers to
								// the field again, since the local is out of scope there.
								AddMenuActivity.this.dinner = dinner.length();
								for (int i = 0; i < dinner.length(); i++) {
									JSONObject e = dinner.getJSONObject(i);

									e.getString(ID);
									String dname = e.getString(NAME);

									String DID = e.getString(ID);
									String dprice = e.getString("price");
									String dcurrencey = e
											.getString("currency_symbol");
									// Prices containing a decimal point go through float, so 5.50
									// becomes 5.5 and 10.00 becomes 10.0; prices such as 7 are
									// kept as given.
									if (dprice.contains(".")) {
										float lprice = Float
												.parseFloat(dprice);
										dprice = String.valueOf(lprice);
									}
									arrayListForDinner.add(new MenuItem(dname,
											DID, dprice, "dinner", dcurrencey));
								}
							} else {
								dinner = 0;

							}

							if (d.has(BREAKFAST)) {
								JSONArray breakfast = d.getJSONArray(BREAKFAST);
								// bf is overwritten by each entry that has Breakfast and reset to
								// 0 by any entry that lacks it.
								bf = breakfast.length();
								for (int i = 0; i < breakfast.length(); i++) {
									JSONObject e = breakfast.getJSONObject(i);

									e.getString(ID);
									String bname = e.getString(NAME);
									String BID = e.getString(ID);
									String bprice = e.getString("price");
									String bcurrencey = e
											.getString("currency_symbol");
									if (bprice.contains(".")) {
										float l = Float.parseFloat(bprice);
										bprice = String.valueOf(l);
									}
									arrayListForBreakFast.add(new MenuItem(
											bname, BID, bprice, "breakfast",
											bcurrencey));
								}
							} else {
								bf = 0;

							}

							if (d.has(LUNCH)) {
								JSONArray lunch = d.getJSONArray(LUNCH);
								AddMenuActivity.this.lunch = lunch.length();
								for (int i = 0; i < lunch.length(); i++) {
									JSONObject e = lunch.getJSONObject(i);

									String lname = e.getString(NAME);
									String lid = e.getString(ID);
									String lprice = e.getString("price");
									String lcurrencey = e
											.getString("currency_symbol");
									if (lprice.contains(".")) {
										float lprice1 = Float
												.parseFloat(lprice);
										lprice = String.valueOf(lprice1);
									}
									arrayListForlunch.add(new MenuItem(lname,
											lid, lprice, "lunch", lcurrencey));
								}
							} else {
								lunch = 0;

							}

						}

					} catch (JSONException e) {
						// On a parse error, the first of bf, lunch and dinner that equals exactly
						// 1 is reset to 0, checked in that order; the other counts keep their
						// values.
						if (bf == 1) {
							bf = 0;
						} else if (lunch == 1) {
							lunch = 0;
						} else if (dinner == 1) {
							dinner = 0;
						}
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// This dismisses whichever dialog was created last, from getCuisine on first load or
			// deleteMenu after a delete.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			DateFormat sourceFormat = new SimpleDateFormat("HH:mm:ss");

			// IsDeleted is set by deleteMenu before it re-fetches, and it forces a rebuild even on
			// the cuisine-first start. It is cleared at once, so the next fetch follows menuname
			// again.
			isdeleted = preferences.getBoolean("IsDeleted", false);

			if (menuname == null || isdeleted == true) {
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("IsDeleted", false);
				edit.commit();

				adapter1 = new SeparatedListAdapter(AddMenuActivity.this);
				if (responseCodeMenuItem == 200) {
					int padding;
					if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
						padding = 24;
					} else {
						padding = 18;
					}
					// Only the first entry's keys decide which sections exist, and the sections
					// always appear in breakfast, lunch, dinner order.
					if (menu_items.optJSONObject(0).has(BREAKFAST)) {

						Date date = null;
						Date startdate = null;
						try {
							// Times are converted from 24-hour text to hh:mm aa and upper-cased,
							// so 13:30:00 becomes 01:30 PM. The fields keep the converted text,
							// which the menu tab reuses.
							startdate = sourceFormat.parse(bstartTime);
							date = sourceFormat.parse(bEndTime);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						DateFormat tParser = new SimpleDateFormat("hh:mm aa");
						bstartTime = (tParser.format(startdate)).toUpperCase();
						bEndTime = (tParser.format(date)).toUpperCase();
						SpannableStringBuilder bf = new SpannableStringBuilder();
						String breackFast = null;
						String bfTime = null;

						if (findViewById(R.id.Mainmenu).getTag()
								.equals("360dp")) {
							breackFast = "Breakfast     ";
							bfTime = "(" + bstartTime + " ~ " + bEndTime
									+ ")                           ";
						} else if (findViewById(R.id.Mainmenu).getTag()
								.equals("600dp")) {
							breackFast = "Breakfast       ";
							bfTime = "(" + bstartTime + " ~ " + bEndTime
									+ ")                                            ";
						} else {
							breackFast = "Breakfast    ";
							bfTime = "(" + bstartTime + " ~ " + bEndTime
									+ ")                        ";

						}

						SpannableString txtBreakfast = new SpannableString(
								breackFast);
						txtBreakfast.setSpan(new StyleSpan(Typeface.BOLD), 0,
								breackFast.length(), 0);
						txtBreakfast.setSpan(new ForegroundColorSpan(
								Color.BLACK), 0, breackFast.length(), 0);

						bf.append(txtBreakfast);
						SpannableString bfTimeSpannable = new SpannableString(
								bfTime);
						bfTimeSpannable.setSpan(new StyleSpan(Typeface.NORMAL),
								0, bfTime.length(), 0);
						bfTimeSpannable.setSpan(
								new ForegroundColorSpan(Color.GRAY), 0,
								bfTime.length(), 0);
						bfTimeSpannable.setSpan(new AbsoluteSizeSpan(padding),
								0, bfTime.length(), 0);

						bf.append(bfTimeSpannable);

						adapter1.addSection(bf,
								new CustomAdapterForMenuItems(
										AddMenuActivity.this,
										arrayListForBreakFast));
						bfIndex = 1;

					} else {
						bfIndex = 0;
					}

					if (menu_items.optJSONObject(0).has(LUNCH)) {
						Date date1 = null;
						Date startdate = null;
						try {
							startdate = sourceFormat.parse(lStartTime);
							date1 = sourceFormat.parse(lEndTime);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						DateFormat tParser = new SimpleDateFormat("hh:mm aa");

						lStartTime = (tParser.format(startdate)).toUpperCase();
						lEndTime = (tParser.format(date1)).toUpperCase();

						SpannableStringBuilder lunch = new SpannableStringBuilder();
						String lnch = null;
						String lchTime = null;
						if (findViewById(R.id.Mainmenu).getTag()
								.equals("360dp")) {
							lnch = "Lunch     ";

							lchTime = "(" + lStartTime + " ~ " + lEndTime
									+ ")                                    ";
						} else if (findViewById(R.id.Mainmenu).getTag()
								.equals("600dp")) {
							lnch = "Lunch       ";
							lchTime = "(" + lStartTime + " ~ " + lEndTime
									+ ")                                                     ";
						} else {
							lnch = "Lunch      ";
							lchTime = "(" + lStartTime + " ~ " + lEndTime
									+ ")                             ";

						}
						SpannableString txtLunch = new SpannableString(lnch);
						txtLunch.setSpan(new ForegroundColorSpan(Color.BLACK),
								0, lnch.length(), 0);
						txtLunch.setSpan(new StyleSpan(Typeface.BOLD), 0,
								lnch.length(), 0);

						lunch.append(txtLunch);
						SpannableString lchTimeSpannable = new SpannableString(
								lchTime);
						lchTimeSpannable.setSpan(
								new ForegroundColorSpan(Color.GRAY), 0,
								lchTime.length(), 0);

						lchTimeSpannable.setSpan(new AbsoluteSizeSpan(padding),
								0, lchTime.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						lunch.append(lchTimeSpannable);
						adapter1.addSection(lunch,
								new CustomAdapterForMenuItems(
										AddMenuActivity.this,
										arrayListForlunch));
						lunchIndex = 1;
					} else {
						lunchIndex = 0;
					}

					if (menu_items.optJSONObject(0).has(DINNER)) {

						Date date2 = null;
						Date startdate = null;
						try {
							startdate = sourceFormat.parse(dStartTime);
							date2 = sourceFormat.parse(dEndTime);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						DateFormat tParser = new SimpleDateFormat("hh:mm aa");
						dStartTime = (tParser.format(startdate)).toUpperCase();
						dEndTime = (tParser.format(date2)).toUpperCase();

						SpannableStringBuilder Dinner = new SpannableStringBuilder();
						String dnr = null;
						String dnrTime = null;
						if (findViewById(R.id.Mainmenu).getTag()
								.equals("360dp")) {
							dnr = "Dinner     ";
							dnrTime = "(" + dStartTime + " ~ " + dEndTime
									+ ")                                    ";
						} else if (findViewById(R.id.Mainmenu).getTag()
								.equals("600dp")) {
							dnr = "Dinner       ";
							dnrTime = "(" + dStartTime + " ~ " + dEndTime
									+ ")                                                   ";
						} else {
							dnr = "Dinner      ";
							dnrTime = "(" + dStartTime + " ~ " + dEndTime
									+ ")                             ";

						}

						SpannableString txtDinner = new SpannableString(dnr);
						txtDinner.setSpan(new ForegroundColorSpan(Color.BLACK),
								0, dnr.length(), 0);
						txtDinner.setSpan(new StyleSpan(Typeface.BOLD), 0,
								dnr.length(), 0);

						Dinner.append(txtDinner);
						SpannableString dnrTimeSpannable = new SpannableString(
								dnrTime);
						dnrTimeSpannable.setSpan(
								new ForegroundColorSpan(Color.GRAY), 0,
								dnrTime.length(), 0);

						dnrTimeSpannable.setSpan(new AbsoluteSizeSpan(padding),
								0, dnrTime.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						Dinner.append(dnrTimeSpannable);
						adapter1.addSection(Dinner,
								new CustomAdapterForMenuItems(
										AddMenuActivity.this,
										arrayListForDinner));
						dinnerIndex = 1;
					} else {
						dinnerIndex = 0;
					}

					lvmenuList.setAdapter(adapter1);
					// Clearing menuname makes every later getMenu run rebuild this list and lets
					// the 204 branch below apply.
					menuname = null;

				} else if (responseCodeMenuItem == 401) {

					// The token-expired dialog has only an OK button, which resets FLAG_KEY and
					// restarts at HomeScreenActivity with the task cleared.
					TextView textTitle = new TextView(AddMenuActivity.this);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							AddMenuActivity.this);

					textTitle.setTextColor(Color.parseColor("#000000"));
					textTitle.setGravity(Gravity.CENTER);
					textTitle.setPadding(0, 10, 0, 10);
					textTitle
							.setText("Oops! Token has Expired, please login again.");
					textTitle.setTextSize(22);

					alertDialog.setCustomTitle(textTitle);
					alertDialog.setMessage(null);
					alertDialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences.Editor edit2 = preferences
											.edit();
									edit2.putInt("FLAG_KEY", 0);
									edit2.commit();
									Intent intent1 = new Intent(
											AddMenuActivity.this,
											HomeScreenActivity.class);
									intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent1);
									finish();
								}
							});
					alertDialog.show();

				}

				else if (responseCodeMenuItem == 500) {
					AlertDailog
							.showFeildVacentAlert(AddMenuActivity.this,
									"Oops! Something went wrong. Please try again.",
									null);
				}

				else {
					// Reached only for statuses other than 200, 401 and 500. The empty text is
					// shown only when menuname is null, so a cuisine-first start that arrives here
					// through IsDeleted keeps its current view.
					if (menuname == null) {
						if (responseCodeMenuItem == 204) {
							lvmenuList.setVisibility(View.GONE);
							noMenu.setVisibility(View.VISIBLE);
							noCuisine.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Posts cuisine_type_id as a form field to delete_cuisine_type with the API key header; no
	 * progress dialog is shown, and the row has already left the list.
	 */
	class deleteCuisine extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			String urlDeleteCuisine = ConstantUtills.FOODTUCK_ROOT_PATH + "delete_cuisine_type";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlDeleteCuisine);
			// The header name comes from the api_header string resource, and its value is the
			// stored owner API key.
			httpPost.addHeader(
					AddMenuActivity.this.getResources().getString(
							R.string.api_header), apiValue);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("cuisine_type_id",
					cuisineIdToBeDeleted));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));

				response = httpClient.execute(httpPost);
				// Set to 0 when the request throws. onPostExecute treats 0, 202 and 500 alike.
				responseCodeDelete = response.getStatusLine().getStatusCode();

				content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

			} catch (ClientProtocolException e) {
				responseCodeDelete = 0;
				e.printStackTrace();

			} catch (IOException e) {
				responseCodeDelete = 0;
				e.printStackTrace();
			}
			Log.d("Http Response:", response.toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// 202 and a failed request (0) are treated the same as 500 and show the retry message.
			// Only 401 sends the user back to sign in.
			if (responseCodeDelete == 500 || responseCodeDelete == 202 || responseCodeDelete == 0) {
				AlertDailog
						.showFeildVacentAlert(AddMenuActivity.this,
								"Oops! Something went wrong. Please try again.",
								null);
			} else if (responseCodeDelete == 401) {

				TextView textTitle = new TextView(AddMenuActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						AddMenuActivity.this);

				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle
						.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);

				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences.Editor edit = preferences
										.edit();
								edit.putInt("FLAG_KEY", 0);
								edit.commit();
								Intent intent1 = new Intent(
										AddMenuActivity.this,
										HomeScreenActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent1);
								finish();
							}
						});
				alertDialog.show();
			}
		}

	}

	/**
	 * Posts menu_item_id and field_name to delete_menu_item. On 200, the confirmation's OK sets
	 * IsDeleted and re-runs getMenu so the list rebuilds without the item.
	 */
	class deleteMenu extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AddMenuActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			String urlDeleteMenu = ConstantUtills.FOODTUCK_ROOT_PATH + "delete_menu_item";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlDeleteMenu);
			httpPost.addHeader(
					AddMenuActivity.this.getResources().getString(
							R.string.api_header), apiValue);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("menu_item_id",
					menuIdToBedeleted));

			nameValuePair.add(new BasicNameValuePair("field_name", header));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				response = httpClient.execute(httpPost);
				// Set to 0 when the request throws, which onPostExecute reports as an error.
				responDel = response.getStatusLine().getStatusCode();

				content = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

			} catch (ClientProtocolException e) {
				responDel = 0;
				e.printStackTrace();

			} catch (IOException e) {
				responDel = 0;
				e.printStackTrace();
			}

			Log.d("Http Response:", response.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Success leaves the list unchanged until the user presses OK, which triggers the
			// re-fetch.
			if (responDel == 200) {
				TextView textTitle = new TextView(AddMenuActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						AddMenuActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle.setText("Selected item is deleted.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				// The confirmation cannot be dismissed by back or an outside tap, so the refresh
				// is started only from OK.
				alertDialog.setCancelable(false);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences.Editor edit = preferences
										.edit();
								edit.putBoolean("IsDeleted", true);
								edit.commit();
								new getMenu().execute();
							}
						});
				alertDialog.show();
			} else if (responDel == 401) {
				TextView textTitle = new TextView(AddMenuActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						AddMenuActivity.this);

				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);
				textTitle
						.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);

				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferences.Editor edit = preferences
										.edit();
								edit.putInt("FLAG_KEY", 0);
								edit.commit();
								Intent intent1 = new Intent(
										AddMenuActivity.this,
										HomeScreenActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent1);
								finish();
							}
						});
				alertDialog.show();
			} else if (responDel == 0) {
				// Only 0 shows an error message; other codes, such as 500, just close the progress
				// dialog.
				AlertDailog.showFeildVacentAlert(AddMenuActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}

		}
	}

	@Override
	protected void onPause() {
		// Dismisses the last dialog a task created so that it does not stay attached to the paused
		// window.
		if (pDialog != null)
			pDialog.dismiss();
		super.onPause();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
		// Each list gets its own anonymous long-click listener in onCreate, so this implementation
		// does not handle their presses; returning false marks the event as unconsumed.
		return false;
	}

	private void showAlartDialog(Context context, String title, String message)

	{
		// Final so that Retry can show the same builder again while the connection is still down.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);
		// Non-cancelable, so only Retry or cancel closes it.
		alertDialog.setCancelable(false);

		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry reopens the same dialog only while there is still no connection.
						// Once online, it starts the loading that onCreate skipped.
						if (!ConnectivityController
								.isNetworkAvailable(AddMenuActivity.this)) {
							alertDialog.show();
						} else {
							new getCuisine().execute();
							if (menuname != null)
								new getMenu().execute();
						}
					}
				});

		// Cancel closes the dialog without loading anything, leaving both lists empty.
		alertDialog.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// On every start, the current position is sent through UpdateLocationAsynckTask when a
		// location is available; otherwise the GPS prompt is shown.
		GPSTracker gps = new GPSTracker(this);

		// Check if GPS enabled
		if (gps.canGetLocation()) {
			latitude = gps.getLatitude();
			longitude = gps.getLongitude();

			UpdateLocationRequest request = new UpdateLocationRequest();
			request.setLatitude(String.valueOf(latitude));
			request.setLongitude(String.valueOf(longitude));
			UpdateLocationAsynckTask updateLocationAsynckTask = new UpdateLocationAsynckTask(
					this, request);
			updateLocationAsynckTask.execute();
		} else {
			gps.showAlertForGps();
		}
		// Opens a FlurryAgent session keyed by the flury_api_key resource; onStop ends it, so the
		// two calls stay paired.
		FlurryAgent.onStartSession(this, getResources().getString(
				R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// First press shows a toast and arms exit, and a second press within 3 seconds finishes
		// the activity. The Handler runs on the main thread, so clearing exit after 3000 ms needs
		// no locking.
		if (exit) {
			finish();
		}

		else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT)
					.show();
			exit = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);

		}
		
	}

}
