/*
 * Shows one food truck's menu and cuisine types to a seeker, lets the seeker tick items and set
 * quantities, and then hands the chosen items to order confirmation or to login. onCreate reads
 * the login flag, truck id, API key and truck name from shared preferences, wires the tabs and
 * bottom bar, and starts two background tasks: getCuisine fills cuisinelist and responseCode, and
 * getMenu fills the three meal lists, the time and availability strings and orderAailable.
 * getMenu's onPostExecute builds a sectioned list with one header per meal. Ticked rows are kept
 * in the items map, keyed by the displayed item name, and onOkClicked later rewrites their
 * quantity. The progress dialog that getCuisine opens is closed by getMenu, so the two tasks share
 * pDialog as well as the response-code fields.
 */
package com.valnetia.seeker.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.CustomAdapterForCuisine;
import com.valnetia.Adapter.SeparatedListAdapter;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.models.CuisineItem;
import com.valnetia.models.SelectedItems;
import com.valnetia.seeker.adapter.CustomAdapterForMenuItemSeeker;
import com.valnetia.seeker.adapter.CustomAdapterFortSeekerUnSelected;
import com.valnetia.seeker.fragment.NumberPickerDialogFragment;
import com.valnetia.seeker.listener.NumberPickerDialogListener;
import com.valnetia.seeker.models.FavTrucks;
import com.valnetia.seeker.models.MenuItemSeeker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the two tabs and the bottom bar, and as the callback that receives
 * the quantity chosen in NumberPickerDialogFragment. The OnItemClickListener method it implements
 * is empty, because menu rows get their own listener in getMenu.
 */
public class MenuItemsSeekerActivity extends ActionBarActivity implements
		OnClickListener, OnItemClickListener, NumberPickerDialogListener {
	/**
	 * Static handle to the live instance, assigned in onCreate; it keeps a reference to the last
	 * created instance.
	 */
	public static Activity menuSeeker;
	private ListView lvmenuList;
	private ListView lvCuisineTypeList;
	private Button order;
	private RelativeLayout orderLayout;
	private ProgressDialog pDialog;
	private String content;
	private HttpResponse response;
	private LinearLayout rlvTitle;
	private SharedPreferences preferences;
	private String apiValue;
	public String orderAailable;
	/**
	 * Login state read from "FLAG_KEY_For_SEEKER". Zero sends favourite, message, favourites-tab
	 * and order actions to SeekerLoginActivity. Any other value allows them and shows the unread
	 * count. onStart reads it again so a login done elsewhere takes effect.
	 */
	private int flag;
	private TextView textListItems;
	private TextView textListItemsPrice;
	private String selectedItems;
	private String selectedItemsPrice;
	private ImageView imgMenu;
	private ImageView imgCuisine;
	private TextView noMenu;
	protected TextView quantity;
	/**
	 * Quantity text shared by several paths: each MenuItemSeeker built in getMenu starts with it
	 * ("1" at that point), a row click sets it to that row's quantity text, and onOkClicked sets
	 * it to the picked number.
	 */
	private String qnt = "1";
	/**
	 * Final request is this path plus "/" plus onwrId, built in getCuisine.
	 */
	private String urlGetCuisine = ConstantUtills.FOODTUCK_ROOT_PATH + "get-cuisine-type";
	private String urlGetMenu = ConstantUtills.FOODTUCK_ROOT_PATH + "get-menu-items";
	private String lat;
	private String lon;
	private ArrayList<CuisineItem> cuisinelist;
	/**
	 * Status of the last getCuisine or AddToFav request, or 0 after a parse or network failure
	 * there. Both tasks write it, so the cuisine tab reacts to whichever finished last. It starts
	 * at 0, which the cuisine tab treats like a 500.
	 */
	int responseCode;
	/**
	 * Status of the menu request. getMenu also sets it to 204 when menu_items is empty and to 0
	 * when the JSON cannot be read. Both tabs and getMenu's onPostExecute branch on it.
	 */
	int responseCodeForMenu;
	private String cuisine_type_id;
	/**
	 * Stays 0 in this class, so the cuisine tab always shows noCuisine on a 204.
	 */
	private int abc = 0;
	private ArrayList<SelectedItems> selectedList = new ArrayList<SelectedItems>();
	private String truckId;
	private ImageView setting;
	private ImageView message;
	private TextView msgCount;
	private ImageView share;
	private ImageView nearby;
	private String unread_msg_count;
	/**
	 * Current local time as "HH:mm:ss", taken once in onCreate and appended to the menu URL.
	 */
	private String dateFormat;
	private JSONArray CuisineName = null;
	private ArrayList<String> quantityToPass;
	private String bEndTime;
	private String lStartTime;
	private String lEndTime;
	private String dStartTime;
	private String dEndTime;
	private String cuisine_type_name;
	private String availablityForBreakFast;
	private String availablityForLunch;
	private String availablityForDinner;
	private String bstartTime;
	private String contentForMenu;
	/**
	 * Raw "menu_items" array from the last successful getMenu. Only its first entry's keys decide
	 * which meal sections are drawn, both here and in setDisable.
	 */
	private JSONArray menu_items;
	private TextView noCuisine;
	private ImageView addFav;
	private int lunch;
	private int dinner;

	public ArrayList<FavTrucks> favTruckLIst;
	private int bf;
	/**
	 * Truck id read from "ID_KEY" (0 when absent). It is sent as truck_id to add_to_favorite,
	 * appended to both GET URLs, and compared with stored favourites to hide the add button.
	 */
	int onwrId;
	public static final String MyPREFERENCES = "MyPrefs";
	String truckInDatabase;

	/**
	 * Rows for the breakfast section, appended by getMenu for every menu_items entry that has a
	 * "Breakfast" key. Lunch and dinner use the two lists below in the same way.
	 */
	private ArrayList<MenuItemSeeker> arrayListForBreakFast;

	private ArrayList<MenuItemSeeker> arrayListForlunch;

	private ArrayList<MenuItemSeeker> arrayListForDinner;

	/**
	 * Sectioned adapter rebuilt in getMenu's onPostExecute. setDisable adds sections to it, so it
	 * must be created before that call.
	 */
	private SeparatedListAdapter adapter1;

	/**
	 * Ticked items keyed by their displayed name, so two rows with the same name share one entry.
	 * The whole map goes as the "SELECTEDITEMS" extra to the next screen.
	 */
	private HashMap<String, SelectedItems> items = new HashMap<String, SelectedItems>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// Only the custom view is shown, so the title and home icon come from
		// action_bar_menulist_seeker.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_menulist_seeker);
		setContentView(R.layout.menu_items_seeker);

		addFav = (ImageView) findViewById(R.id.buttonAddTofav);
		TextView ttxtFoodTruckName = (TextView) findViewById(R.id.textViewFoodTruckName);
		order = (Button) findViewById(R.id.order);
		imgMenu = (ImageView) findViewById(R.id.imageViewMenuUnselected);
		imgCuisine = (ImageView) findViewById(R.id.imageViewCuisineSelelcted);
		rlvTitle = (LinearLayout) findViewById(R.id.llTitle);
		lvCuisineTypeList = (ListView) findViewById(R.id.list);
		lvmenuList = (ListView) findViewById(R.id.menulist);
		nearby = (ImageView) findViewById(R.id.nearby);
		message = (ImageView) findViewById(R.id.message);
		share = (ImageView) findViewById(R.id.menu);
		setting = (ImageView) findViewById(R.id.setting);
		menuSeeker = this;
		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		 // Read before anything else uses it: the favourite check below and both request URLs
		 // depend on it.
		 onwrId = preferences.getInt("ID_KEY", 0);
		// Initial state shows the cuisine list; getMenu's onPostExecute switches to the menu list
		// once data arrives.
		rlvTitle.setVisibility(View.GONE);
		lvmenuList.setVisibility(View.GONE);
		lvCuisineTypeList.setVisibility(View.VISIBLE);
		this.arrayListForBreakFast = new ArrayList<MenuItemSeeker>();
		this.arrayListForlunch = new ArrayList<MenuItemSeeker>();
		this.arrayListForDinner = new ArrayList<MenuItemSeeker>();
		// The tab icons say "menu selected" even though the cuisine list is visible, matching what
		// the screen will show after getMenu finishes.
		imgCuisine.setBackgroundResource(R.drawable.cuisine_types_unselected);
		imgMenu.setBackgroundResource(R.drawable.menu_items_selected);
		msgCount = (TextView) findViewById(R.id.messageCount);
		msgCount.setVisibility(View.GONE);
		imgCuisine.setOnClickListener(this);
		// Null when the seeker never logged in; AddToFav sends it as the API header value.
		apiValue = preferences.getString("API_KEY_FINAL", null);
		flag = preferences.getInt("FLAG_KEY_For_SEEKER", 0);
		lat = preferences.getString("LATITUDE", null);
		lon = preferences.getString("LONGITUDE", null);
		String truckname = preferences.getString("TRUCKNAME", null);
		ttxtFoodTruckName.setText(truckname);
		quantityToPass = new ArrayList<String>();

		// The add-to-favourite button is shown only when logged in, and the database loop below
		// hides it again if this truck is already a favourite.
		if (flag == 0) {
			addFav.setVisibility(View.GONE);
		} else {
			addFav.setVisibility(View.VISIBLE);
		}

		// Each stored favourite whose truck id equals onwrId hides the button. For example, a
		// stored id of 42 with onwrId 42 leaves it GONE.
		ArrayList<FavTrucks> listTruck = MyTruckDao.getInstance(this)
				.getTruck();
		for (int i = 0; i < listTruck.size(); i++) {
			if (listTruck.get(i).getTruck_id() == onwrId) {
				addFav.setVisibility(View.GONE);
			}
		}

		addFav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// When not logged in, this opens login with "MessageInbox" = "No" and closes this
				// screen, so the favourite is not added.
				if (flag == 0) {
					Intent i = new Intent(MenuItemsSeekerActivity.this,
							SeekerLoginActivity.class);
					i.putExtra("MessageInbox", "No");
					MenuItemsSeekerActivity.this.startActivity(i);
					finish();
				} else {
					if (!ConnectivityController
							.isNetworkAvailable(MenuItemsSeekerActivity.this)) {
						showAlartDialog(
								MenuItemsSeekerActivity.this,
								"Internet connection",
								"There is either low or no internet connectivity.");
					} else {

						// The request runs only after the connectivity check above passes;
						// otherwise the retry dialog is shown instead.
						new AddToFav().execute();

					}

				}

			}
		});
		imgMenu.setOnClickListener(this);
		order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects every stored quantity first so the validity check below can look for
				// "0" or "" in one pass.
				ArrayList<String> list = new ArrayList<String>();
				Set<String> set = items.keySet();
				for (String key : set) {
					SelectedItems i = items.get(key);
					list.add(i.getItemQuantity());

				}

				// Checks run in order: an empty map gives the "select at least one" toast, any
				// quantity of "0" or "" gives the "valid quantity" toast, and only then does
				// navigation happen. For example, quantities ["2","0"] stop at the second toast.
				if (items.size() == 0) {
					Toast.makeText(getApplicationContext(),
							"Please select atleast one menu to order.", Toast.LENGTH_SHORT)
							.show();
				} else if (list.contains("0") || list.contains("")) {
					Toast.makeText(getApplicationContext(),
							"Please select valid quantity to order.", Toast.LENGTH_SHORT).show();
				} else {
					// Logged-in users go to OrderConfirmActivity; others go to login with
					// "ConfirmForLogin", carrying the same map so the order can continue after
					// login.
					if (flag != 0) {
						Intent i = new Intent(MenuItemsSeekerActivity.this,
								OrderConfirmActivity.class);
						i.putExtra("SELECTEDITEMS", items);
						i.putExtra("MessageInbox", "Confirm");
						startActivity(i);
					} else {
						Intent i = new Intent(MenuItemsSeekerActivity.this,
								SeekerLoginActivity.class);
						i.putExtra("MessageInbox", "ConfirmForLogin");
						i.putExtra("SELECTEDITEMS", items);
						startActivity(i);
					}
				}

			}
		});
		noMenu = (TextView) findViewById(R.id.menu_empty);
		noCuisine = (TextView) findViewById(R.id.cuisine_empty);
		noMenu.setVisibility(View.GONE);
		noCuisine.setVisibility(View.GONE);
		// for getting the current time
		Calendar c = Calendar.getInstance();
		// Hours are 00–23, so "13:05:00" is sent for 1:05 PM and the URL path has no spaces.
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		dateFormat = df.format(c.getTime());

		nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
		message.setBackgroundResource(R.drawable.message_icon_normal);
		setting.setBackgroundResource(R.drawable.settings_icon_normal);
		share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
		nearby.setOnClickListener(this);

		message.setOnClickListener(this);
		setting.setOnClickListener(this);
		share.setOnClickListener(this);
		// With no connection, neither task starts, so the lists stay empty and both response codes
		// stay 0 until the screen is reopened.
		if (!ConnectivityController.isNetworkAvailable(this)) {
			showAlartDialog(this, "Internet connection",
					"There is either low or no internet connectivity.");

		} else {
			// Must exist before getCuisine runs, because its background loop appends to it.
			cuisinelist = new ArrayList<CuisineItem>();

			if (flag != 0) {

				String countUnread = preferences
						.getString("MsgCount", null);

				// When the stored count is "0" the badge stays hidden; any other value is shown as
				// text.
				if (countUnread.equals("0")) {
					msgCount.setVisibility(View.GONE);
				} else {
					msgCount.setText(countUnread);
					msgCount.setVisibility(View.VISIBLE);
				}

			}
			// execute calls onPreExecute at once on the UI thread, so getCuisine creates pDialog
			// here before getMenu's onPostExecute can dismiss it.
			new getCuisine().execute();
			new getMenu().execute();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}

	/**
	 * Builds the menu list when ordering is off. Every present meal section gets the
	 * non-selectable adapter and the unlock icon, whatever its availability. It reads
	 * menu_items and the time fields that getMenu filled, and it relies on adapter1 having
	 * been created just before the call.
	 */
	public void setDisable() {
		// AbsoluteSizeSpan sizes are pixels; the "360dp" layout tag raises the time text from 18
		// to 24.
		int textSize = 18;

		if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
			textSize = 24;
		}

		DateFormat f1 = new SimpleDateFormat("HH:mm:ss");

		// Only the first menu_items entry is checked, while the times come from the last entry
		// that getMenu read.
		if (menu_items.optJSONObject(0).has("Breakfast")) {

			Date dateStart = null;
			Date dateEnd = null;
			try {
				// Times arrive as "HH:mm:ss". The fields are overwritten below with the 12-hour
				// form, so this conversion must run only once per getMenu result. Parsing "07:00
				// AM" with this pattern would throw and leave the dates null.
				dateStart = f1.parse(bstartTime);
				dateEnd = f1.parse(bEndTime);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			DateFormat f2 = new SimpleDateFormat("hh:mm aa");
			// "hh:mm aa" turns "07:30:00" into "07:30 am" or "07:30 AM" depending on locale, and
			// toUpperCase makes it "07:30 AM" either way.
			bstartTime = f2.format(dateStart).toUpperCase();
			bEndTime = f2.format(dateEnd).toUpperCase();

			SpannableStringBuilder builder = new SpannableStringBuilder();

			String b;
			String bTime;
			// The Mainmenu tag picks the label and the trailing padding: "360dp", "600dp", or any
			// other tag. The spaces push the icon that follows toward the right edge of the
			// header.
			if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
				b = "Breakfast     ";
				bTime = "(" + bstartTime + " ~ " + bEndTime
						+ ")                           ";
			} else if (findViewById(R.id.Mainmenu).getTag().equals("600dp")) {
				b = "Breakfast       ";
				bTime = "(" + bstartTime + " ~ " + bEndTime
						+ ")                                            ";
			} else {
				b = "Breakfast    ";
				bTime = "(" + bstartTime + " ~ " + bEndTime
						+ ")                        ";
			}

			// Meal name in bold black.
			SpannableString redSpannable = new SpannableString(b);

			redSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, b.length(), 0);
			redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					b.length(), 0);
			builder.append(redSpannable);

			// Visible time range in gray at textSize.
			SpannableString time = new SpannableString(bTime);
			time.setSpan(new ForegroundColorSpan(Color.GRAY), 0, bTime.length(),
					0);
			time.setSpan(new AbsoluteSizeSpan((textSize)), 0, bTime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			builder.append(time);

			// A second copy of the same text carries an ImageSpan, which draws the drawable once
			// in place of the whole copy. This section always uses the unlock icon, whatever
			// availablityForBreakFast says.
			SpannableString time1 = new SpannableString(bTime);
			time1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, bTime.length(),
					0);
			time1.setSpan(new ImageSpan(this, R.drawable.unlock), 0,
					bTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(time1);
			// The non-selectable adapter is used for every section drawn here, so no breakfast row
			// can be ticked while ordering is off.
			adapter1.addSection(builder, new CustomAdapterFortSeekerUnSelected(
					this, arrayListForBreakFast));
		}

		// Same steps as breakfast, using the lunch times and arrayListForlunch.
		if (menu_items.optJSONObject(0).has("Lunch")) {
			Date dateStart = null;
			Date dateEnd = null;
			try {
				dateStart = f1.parse(lStartTime);
				dateEnd = f1.parse(lEndTime);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			DateFormat f2 = new SimpleDateFormat("hh:mm aa");
			lStartTime = f2.format(dateStart).toUpperCase();
			lEndTime = f2.format(dateEnd).toUpperCase();

			SpannableStringBuilder builder = new SpannableStringBuilder();

			String l;
			String lTime;
			if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
				l = "Lunch     ";
				lTime = "(" + lStartTime + " ~ " + lEndTime
						+ ")                                    ";
			} else if (findViewById(R.id.Mainmenu).getTag().equals("600dp")) {
				l = "Lunch       ";
				lTime = "(" + lStartTime + " ~ " + lEndTime
						+ ")                                                     ";
			} else {
				l = "Lunch      ";
				lTime = "(" + lStartTime + " ~ " + lEndTime
						+ ")                             ";
			}

			SpannableString redSpannable = new SpannableString(l);
			redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					l.length(), 0);
			redSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, l.length(), 0);
			builder.append(redSpannable);

			SpannableString time = new SpannableString(lTime);
			time.setSpan(new ForegroundColorSpan(Color.GRAY), 0, lTime.length(),
					0);
			time.setSpan(new AbsoluteSizeSpan((textSize)), 0, lTime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(time);

			SpannableString time1 = new SpannableString(lTime);
			time1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, lTime.length(),
					0);
			time1.setSpan(new ImageSpan(this, R.drawable.unlock), 0,
					lTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(time1);

			adapter1.addSection(builder, new CustomAdapterFortSeekerUnSelected(
					this, arrayListForlunch));
		}
		// Same steps as breakfast, using the dinner times and arrayListForDinner. A dEndTime of
		// "24:00:00" was set by getMenu and formats as "12:00 AM".
		if (menu_items.optJSONObject(0).has("Dinner")) {
			Date dateStart = null;
			Date dateEnd = null;
			try {
				dateStart = f1.parse(dStartTime);
				dateEnd = f1.parse(dEndTime);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			DateFormat f2 = new SimpleDateFormat("hh:mm aa");
			dStartTime = f2.format(dateStart).toUpperCase();
			dEndTime = f2.format(dateEnd).toUpperCase();

			SpannableStringBuilder builder = new SpannableStringBuilder();

			String d;
			String dTime;
			if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
				d = "Dinner     ";
				dTime = "(" + dStartTime + " ~ " + dEndTime
						+ ")                                    ";
			} else if (findViewById(R.id.Mainmenu).getTag().equals("600dp")) {
				d = "Dinner       ";
				dTime = "(" + dStartTime + " ~ " + dEndTime
						+ ")                                                   ";

			} else {
				d = "Dinner      ";
				dTime = "(" + dStartTime + " ~ " + dEndTime
						+ ")                             ";
			}
			SpannableString redSpannable = new SpannableString(d);
			redSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
					d.length(), 0);
			redSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, d.length(), 0);
			builder.append(redSpannable);

			SpannableString time = new SpannableString(dTime);
			time.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dTime.length(),
					0);
			time.setSpan(new AbsoluteSizeSpan((textSize)), 0, dTime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(time);

			SpannableString time1 = new SpannableString(dTime);
			time1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, dTime.length(),
					0);
			time1.setSpan(new ImageSpan(this, R.drawable.unlock), 0,
					dTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(time1);

			adapter1.addSection(builder, new CustomAdapterFortSeekerUnSelected(
					this, arrayListForDinner));
		}

		// Sections are attached in the order breakfast, lunch, dinner, whatever order the JSON
		// keys had.
		lvmenuList.setAdapter(adapter1);

		// Callers reach this only when orderAailable is "0", so in practice the order bar ends up
		// hidden.
		if (orderAailable.equals("0")) {
			rlvTitle.setVisibility(View.GONE);
		} else {
			rlvTitle.setVisibility(View.VISIBLE);
		}
		lvmenuList.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Menu tab: shows the menu list and decides on the order bar and empty text from the menu
		// response code. It does not rebuild the list.
		case R.id.imageViewMenuUnselected:
			noCuisine.setVisibility(View.GONE);
			imgCuisine
					.setBackgroundResource(R.drawable.cuisine_types_unselected);
			imgMenu.setBackgroundResource(R.drawable.menu_items_selected);
			lvmenuList.setVisibility(View.VISIBLE);
			lvCuisineTypeList.setVisibility(View.GONE);

			// With a 200 the order bar follows accept_mobile_order: "0" hides it, any other value
			// shows it.
			if (responseCodeForMenu == 200) {

				if (orderAailable.equals("0")) {
					rlvTitle.setVisibility(View.GONE);
				} else {
					rlvTitle.setVisibility(View.VISIBLE);
				}

			} else if (responseCodeForMenu == 204) {
				noMenu.setVisibility(View.VISIBLE);
				noCuisine.setVisibility(View.GONE);
			}

			break;
		// Cuisine tab: builds a fresh adapter from cuisinelist each time on a 200, and otherwise
		// reports the error for the current responseCode.
		case R.id.imageViewCuisineSelelcted:
			rlvTitle.setVisibility(View.GONE);
			imgCuisine
					.setBackgroundResource(R.drawable.cuisine_types_selected);
			imgMenu.setBackgroundResource(R.drawable.menu_items_unselected);
			lvmenuList.setVisibility(View.GONE);
			lvCuisineTypeList.setVisibility(View.VISIBLE);
			noMenu.setVisibility(View.GONE);
			if (responseCode == 200) {

				CustomAdapterForCuisine adapterForCuisine = new CustomAdapterForCuisine(
						getApplicationContext(), cuisinelist);

				lvCuisineTypeList.setAdapter(adapterForCuisine);
			} else if (responseCode == 401) {
				// 401 means the token was rejected. The dialog's OK clears the favourites
				// database, sets the login flag to 0, and restarts HomeScreenActivity in a new,
				// cleared task.
				TextView textTitle = new TextView(this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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
							public void onClick(DialogInterface dialog,
									int which) {
								Editor editor = preferences.edit();
								MyTruckDao.getInstance(
										MenuItemsSeekerActivity.this)
										.deleteDataBase();
								editor.putInt("FLAG_KEY_For_SEEKER", 0);
								editor.commit();
								Intent i = new Intent(
										MenuItemsSeekerActivity.this,
										HomeScreenActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								MenuItemsSeekerActivity.this.startActivity(i);
								MenuItemsSeekerActivity.this.finish();

							}
						});
				alertDialog.show();

			}

			else if (responseCode == 500 || responseCode == 0) {

				// Also reached when the cuisine request has not finished yet, because responseCode
				// is still 0 then.
				AlertDailog
						.showFeildVacentAlert(this,
								"Oops! Something went wrong. Please try again.",
								null);

			}

			else if (responseCode == 204) {
				// A 204 shows the "no cuisine" text and hides the "no menu" text.
				if (abc == 0) {
					noMenu.setVisibility(View.GONE);
					noCuisine.setVisibility(View.VISIBLE);
				}

			}
			break;

		case R.id.nearby:

			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);

			// Opens the map in a fresh task with no transition animation; the
			// overridePendingTransition(0, 0) call after finish removes the exit animation too.
			Intent inte1 = new Intent(this, SeekerMapActivity.class);
			inte1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(inte1);
			finish();
			overridePendingTransition(0, 0);

			break;

		case R.id.message:
			message.setBackgroundResource(R.drawable.message_icon_selected);
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);

			// Inbox for logged-in users; otherwise login with "messageInbox" so login can route
			// there afterwards.
			if (flag != 0) {

				Intent inte = new Intent(this, SeekerInboxMessageActivity.class);
				inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(inte);
				finish();
				overridePendingTransition(0, 0);

			} else {
				Intent intent = new Intent(MenuItemsSeekerActivity.this,
						SeekerLoginActivity.class);
				intent.putExtra("MessageInbox", "messageInbox");
				startActivity(intent);
				finish();
			}

			break;
		case R.id.setting:
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);

			message.setBackgroundResource(R.drawable.message_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_selected);

			Intent intent1 = new Intent(this, SeekerSettingsActivity.class);

			// Finishes whichever screen the "isMap" preference names, through its static field,
			// before settings opens. A false or absent flag finishes the map screen.
			if (!preferences.getBoolean("isMap", false))
				SeekerMapActivity.seekerMapActivity.finish();
			else
				AddToFavouriteActivity.addTofav.finish();

			startActivity(intent1);
			finish();

			break;
		case R.id.menu:
			share.setBackgroundResource(R.drawable.my_favorites_icon_selected);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);

			// The favourites icon opens AddToFavouriteActivity only when logged in; otherwise it
			// goes to login with "No".
			if (flag != 0) {
				Intent sharingIntent = new Intent(this,
						AddToFavouriteActivity.class);
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(sharingIntent);
				finish();
				overridePendingTransition(0, 0);

			} else {
				Intent intent = new Intent(this, SeekerLoginActivity.class);
				intent.putExtra("MessageInbox", "No");
				startActivity(intent);
				finish();
			}

			break;

		default:
			break;

		}
	}

	/**
	 * Shows a non-cancelable connectivity dialog with Retry and cancel buttons.
	 */
	private void showAlartDialog(Context context, String title, String message) {

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Retry shows the same dialog again while the network is still absent.
						// Once it is back, the dialog simply closes and no request is started from
						// here.
						if (!ConnectivityController
								.isNetworkAvailable(MenuItemsSeekerActivity.this)) {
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
		// Showing Alert Message
		alertDialog.show();
	}

	protected void onStart() {

		super.onStart();

		// Starts an analytics session keyed by a string resource; onStop ends it.
		FlurryAgent.onStartSession(MenuItemsSeekerActivity.this, getResources()
				.getString(R.string.flury_api_key));

		// Refreshes the login flag each time the screen becomes visible.
		flag = preferences.getInt("FLAG_KEY_For_SEEKER", 0);

	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(MenuItemsSeekerActivity.this);
	}

	@Override
	public void onOkClicked(int Quantity) {

		qnt = String.valueOf(Quantity);
		quantity.setText("" + Quantity);
		// The row is taken to be the quantity view's grandparent; the item name and price are read
		// from it by id.
		ViewParent parent = quantity.getParent();
		View itemView = (View) (parent.getParent());
		textListItems = (TextView) itemView.findViewById(R.id.textView1);
		textListItemsPrice = (TextView) itemView
				.findViewById(R.id.textViewPrice);

		selectedItemsPrice = textListItemsPrice.getText().toString();
		selectedItems = textListItems.getText().toString();

		// Only an item that is already ticked gets the new quantity. For example, picking 3 for an
		// unticked "Taco" changes the row text but adds nothing to items.
		if (items.containsKey(selectedItems)) {
			items.remove(selectedItems);
			items.put(selectedItems, new SelectedItems(selectedItems,
					selectedItemsPrice, qnt));
		}

	}

	/**
	 * Posts the current truck to the favourites endpoint, then stores the returned favourites list
	 * in the local database on success.
	 */
	class AddToFav extends AsyncTask<Void, Void, Void>

	{

		/**
		 * Blocks the screen with a non-cancelable progress dialog until onPostExecute dismisses
		 * it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(MenuItemsSeekerActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Rebuilt on each run so the database receives exactly what this response listed.
			favTruckLIst = new ArrayList<FavTrucks>();
			String urladdFavTrucks = ConstantUtills.FOODTUCK_ROOT_PATH + "add_to_favorite";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urladdFavTrucks);
			// The header name comes from a string resource and its value is the stored API key.
			httpPost.addHeader(
					getResources().getString(R.string.api_header), apiValue);

			
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			// Sent form-encoded as truck_id=onwrId.
			nameValuePair.add(new BasicNameValuePair("truck_id", String
					.valueOf(onwrId)));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpClient.execute(httpPost);
				// Stored in the shared responseCode, which replaces the getCuisine status the
				// cuisine tab reads.
				responseCode = response.getStatusLine().getStatusCode();

				if (responseCode == 200) {
					String content = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					Log.d("Http Response:", response.toString());

					JSONObject jsonObj = new JSONObject(content);

					// The 200 response carries the full favourites list, so each entry becomes a
					// FavTrucks with id, meal category, position and name.
					JSONArray fevourite_trucks = jsonObj
							.getJSONArray("favorite_trucks");

					for (int i = 0; i < fevourite_trucks.length(); i++) {

						JSONObject c = fevourite_trucks.getJSONObject(i);

						FavTrucks favTrucks = new FavTrucks();
						favTrucks.setTruck_id(c.getInt("truck_id"));
						favTrucks.setMeal_category(c.getString("meal_category"));
						favTrucks.setLatitude(c.getDouble("latitude"));
						favTrucks.setLongitude(c.getDouble("longitude"));
						favTrucks.setTruck_name(c.getString("truck_name"));

						favTruckLIst.add(favTrucks);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// JSON and network failures become 0, which onPostExecute reports as "Something
				// went wrong".
				responseCode = 0;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				responseCode = 0;
			} catch (IOException e) {
				e.printStackTrace();
				responseCode = 0;
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

			// Success hides the button and saves the returned trucks with insert-or-replace.
			if (responseCode == 200) {
				Toast.makeText(getApplicationContext(),
						"Truck has been added to your favorite list.", Toast.LENGTH_LONG)
						.show();
				addFav.setVisibility(View.GONE);
				MyTruckDao.getInstance(MenuItemsSeekerActivity.this)
						.insertOrReplaceMyTruck(favTruckLIst);

				
				
			} else if (responseCode == 401) {
				// Same expired-token handling as the cuisine tab: OK clears the favourites
				// database, resets the login flag and restarts from HomeScreenActivity.
				TextView textTitle = new TextView(MenuItemsSeekerActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						MenuItemsSeekerActivity.this);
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
							public void onClick(DialogInterface dialog,
									int which) {
								Editor editor = preferences.edit();
								MyTruckDao.getInstance(
										MenuItemsSeekerActivity.this)
										.deleteDataBase();
								editor.putInt("FLAG_KEY_For_SEEKER", 0);
								editor.commit();
								Intent i = new Intent(
										MenuItemsSeekerActivity.this,
										HomeScreenActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								MenuItemsSeekerActivity.this.startActivity(i);
								MenuItemsSeekerActivity.this.finish();

							}
						});
				alertDialog.show();

			} else if (responseCode == 500 || responseCode == 0) {

				AlertDailog
						.showFeildVacentAlert(
								MenuItemsSeekerActivity.this,
								"Oops! Something went wrong. Please try again.",
								null);

			}

		}

	}

	/**
	 * Fetches this truck's cuisine types into cuisinelist. Nothing is shown when it ends; the
	 * cuisine tab reads the list and responseCode later.
	 */
	class getCuisine extends AsyncTask<Void, Void, Void>

	{

		/**
		 * Creates the pDialog that getMenu's onPostExecute dismisses, because getMenu has no
		 * dialog of its own.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(MenuItemsSeekerActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClient httpClient = new DefaultHttpClient();
			// For example, onwrId 42 requests get-cuisine-type/42.
			String finalurlGetCuisine = urlGetCuisine + "/" + onwrId;
			HttpGet httpGet = new HttpGet(finalurlGetCuisine);

			try {
				response = httpClient.execute(httpGet);
				// Network exceptions are caught below without changing this value, so it keeps
				// whatever was stored before (0 on the first run).
				responseCode = response.getStatusLine().getStatusCode();

				if (responseCode == 200) {
					content = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					Log.d("Http Response:", response.toString());

					JSONObject jsonObj = null;
					// An unreadable body sets the code to 0 and stops early, leaving cuisinelist
					// unchanged.
					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException e1) {
						e1.printStackTrace();
						responseCode = 0;
						return null;
					}
					try {
						// Each element's id and name become one CuisineItem, appended in response
						// order.
						CuisineName = jsonObj.getJSONArray("cuisine_type");
						for (int i = 0; i < CuisineName.length(); i++) {

							JSONObject c = CuisineName.getJSONObject(i);

							cuisine_type_id = c.getString("cuisine_type_id");
							cuisine_type_name = c.getString("cuisine_type_name");

							cuisinelist.add(new CuisineItem(cuisine_type_name,
									cuisine_type_id));

						}

					} catch (JSONException e) {
						e.printStackTrace();
						responseCode = 0;
					}

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Does not dismiss pDialog; getMenu's onPostExecute does that.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * Fetches the menu for this truck and time in the background, then builds the sectioned menu
	 * list and installs the row tap handling on the UI thread.
	 */
	class getMenu extends AsyncTask<Void, Void, Void>

	{

		/**
		 * Shows no dialog; it relies on the one getCuisine opened.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			// For example, onwrId 42 at 13:05 requests get-menu-items/42/13:05:00.
			String finalurlGetMenu = urlGetMenu + "/" + onwrId + "/"
					+ dateFormat;
			HttpGet httpGet = new HttpGet(finalurlGetMenu);

			try {
				response = httpClient.execute(httpGet);
				// As with getCuisine, network exceptions leave this at its previous value,
				// initially 0.
				responseCodeForMenu = response.getStatusLine().getStatusCode();

				if (responseCodeForMenu == 200) {
					contentForMenu = EntityUtils.toString(response.getEntity(),

					"UTF-8");
					Log.d("Http Response:", response.toString());

					JSONObject jsonObj = null;
					try {
						// An unreadable body sets the code to 0 and returns, so onPostExecute
						// shows the error alert.
						jsonObj = new JSONObject(contentForMenu);
					} catch (JSONException e) {
						e.printStackTrace();
						responseCodeForMenu = 0;
						return null;
					}
					try {
						// An empty array is turned into 204 so onPostExecute shows the "no menu"
						// text instead of building sections.
						menu_items = jsonObj
								.getJSONArray("menu_items");
						// No entries is no menu, as a 204.
						if (menu_items.length() == 0) {
							responseCodeForMenu = 204;
						}

						// Each entry overwrites all availability and time fields, so the last
						// entry's values are the ones displayed. Items from every entry are added
						// to the lists.
						for (int i = 0; i < menu_items.length(); i++) {

							JSONObject c = menu_items.getJSONObject(i);

							// Availability strings are compared with "1" later: "1" gives the lock
							// icon and selectable rows, anything else gives unlock and
							// non-selectable rows.
							JSONObject available = c.getJSONObject("available");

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

							// Replacing 23:59:59 with 24:00:00 makes lenient parsing roll over to
							// the next midnight, so the header reads "12:00 AM" instead of "11:59
							// PM".
							if (dEndTime.equals("23:59:59")) {
								dEndTime = "24:00:00";
							}

							// accept_mobile_order: "0" means the whole menu is built by setDisable
							// and the order bar is hidden.
							orderAailable = available
									.getString("accept_mobile_order");

							// A meal's items are read only when the entry has that meal's key.
							if (c.has("Dinner")) {

								// Each dinner object needs name, id, price and currency_symbol. A
								// missing key throws and ends parsing with code 0.
								JSONArray Dinner = c.getJSONArray("Dinner");

								dinner = Dinner.length();
								for (int j = 0; j < Dinner.length(); j++) {
									JSONObject Dinner1 = Dinner
											.getJSONObject(j);
									String name = Dinner1.getString("name");
									String id = Dinner1.getString("id");
									String price = Dinner1.getString("price");
									String currency_symbol = Dinner1
											.getString("currency_symbol");

									// Prices with a decimal point go through float formatting:
									// "12.50" becomes "12.5" and "3.00" becomes "3.0". "10" is
									// left as is.
									if (price.contains(".")) {
										price = String.valueOf(Float
												.parseFloat(price));
									}

									// Every item starts with the current qnt, which is "1" unless
									// the user has already changed it.
									arrayListForDinner.add(new MenuItemSeeker(
											name, id, price, "dinner",
											currency_symbol, qnt));

								}

							}

							// Breakfast items are read the same way as dinner and go to
							// arrayListForBreakFast.
							if (c.has("Breakfast")) {

								JSONArray Breakfast = c
										.getJSONArray("Breakfast");
								bf = Breakfast.length();

								for (int j = 0; j < Breakfast.length(); j++) {
									JSONObject breakfast = Breakfast
											.getJSONObject(j);
									String name = breakfast.getString("name");
									String id = breakfast.getString("id");
									String price = breakfast.getString("price");
									String currency_symbol = breakfast
											.getString("currency_symbol");
									if (price.contains(".")) {
										price = String.valueOf(Float
												.parseFloat(price));
									}
									arrayListForBreakFast
											.add(new MenuItemSeeker(name, id,
													price, "breakfast",
													currency_symbol, qnt));

								}

							}

							// Lunch items are read the same way and go to arrayListForlunch.
							if (c.has("Lunch")) {

								JSONArray Lunch = c.getJSONArray("Lunch");

								lunch = Lunch.length();
								for (int j = 0; j < Lunch.length(); j++) {
									JSONObject lunch1 = Lunch.getJSONObject(j);
									String name = lunch1.getString("name");
									String id = lunch1.getString("id");
									String price = lunch1.getString("price");
									String currency_symbol = lunch1
											.getString("currency_symbol");

									if (price.contains(".")) {
										price = String.valueOf(Float
												.parseFloat(price));
									}

									arrayListForlunch.add(new MenuItemSeeker(
											name, id, price, "lunch",
											currency_symbol, qnt));

								}

							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Items appended before the error stay in the lists, but onPostExecute
						// shows only the error alert for code 0.
						responseCodeForMenu = 0;
					}

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread: closes the shared dialog, resets the tabs to the menu view, and
		 * picks a layout from responseCodeForMenu.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// This pDialog was created by getCuisine's onPreExecute, or by AddToFav if that ran
			// later.
			if (pDialog.isShowing())
				pDialog.dismiss();
			DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
			rlvTitle.setVisibility(View.VISIBLE);
			lvCuisineTypeList.setVisibility(View.GONE);
			imgCuisine
					.setBackgroundResource(R.drawable.cuisine_types_unselected);
			imgMenu.setBackgroundResource(R.drawable.menu_items_selected);
			// A fresh adapter on every run; setDisable and the branch below both add their
			// sections to it.
			adapter1 = new SeparatedListAdapter(MenuItemsSeekerActivity.this);

			// A 200 with data builds sections; 204, 401 and 0 have their own branches below. Any
			// other code only resets the tabs.
			if (responseCodeForMenu == 200) {

				rlvTitle.setVisibility(View.VISIBLE);

				// Ordering off: setDisable draws every section as non-selectable with the unlock
				// icon.
				if (orderAailable.equals("0")) {

					setDisable();

				}

				else {

					// Same pixel sizes as in setDisable: 24 for the "360dp" tag, otherwise 18.
					int textSize = 18;

					if (findViewById(R.id.Mainmenu).getTag().equals("360dp")) {
						textSize = 24;
					}

					// Section presence is decided by the first menu_items entry, as in setDisable.
					if (menu_items.optJSONObject(0).has("Breakfast")) {

						Date dateStart = null;
						Date dateEnd = null;
						try {
							// Same one-time conversion from "HH:mm:ss" to upper-case "hh:mm AM/PM"
							// as in setDisable; the fields hold the 12-hour form afterward.
							dateStart = f1.parse(bstartTime);
							dateEnd = f1.parse(bEndTime);

						} catch (ParseException e) {
							e.printStackTrace();
						}
						DateFormat f2 = new SimpleDateFormat("hh:mm aa");
						bstartTime = f2.format(dateStart).toUpperCase();
						bEndTime = f2.format(dateEnd).toUpperCase();

						SpannableStringBuilder builder = new SpannableStringBuilder();

						String b;
						String bTime;
						// Padding per Mainmenu tag matches setDisable, so both paths lay out
						// headers alike.
						if (findViewById(R.id.Mainmenu).getTag().equals(
								"360dp")) {
							b = "Breakfast     ";
							bTime = "(" + bstartTime + " ~ " + bEndTime
									+ ")                           ";
						} else if (findViewById(R.id.Mainmenu).getTag()
								.equals("600dp")) {
							b = "Breakfast       ";
							bTime = "(" + bstartTime + " ~ " + bEndTime
									+ ")                                            ";
						} else {
							b = "Breakfast    ";
							bTime = "(" + bstartTime + " ~ " + bEndTime
									+ ")                        ";
						}

						// The header is bold black name, then gray time text, then a copy of the
						// time text that is drawn as the lock or unlock icon.
						SpannableString redSpannable = new SpannableString(b);

						redSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
								b.length(), 0);
						redSpannable.setSpan(new ForegroundColorSpan(
								Color.BLACK), 0, b.length(), 0);

						builder.append(redSpannable);

						SpannableString time = new SpannableString(bTime);
						time.setSpan(new StyleSpan(Typeface.NORMAL), 0,
								bTime.length(), 0);
						time.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
								bTime.length(), 0);
						time.setSpan(new AbsoluteSizeSpan((textSize)), 0,
								bTime.length(), 0);

						builder.append(time);

						SpannableString time1 = new SpannableString(bTime);
						time1.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
								bTime.length(), 0);

						// "1" draws the lock icon; any other value draws unlock.
						if (availablityForBreakFast.equals("1")) {

							time1.setSpan(new ImageSpan(
									MenuItemsSeekerActivity.this,
									R.drawable.lock), 0, bTime.length(), 0);
						} else {

							time1.setSpan(new ImageSpan(
									MenuItemsSeekerActivity.this,
									R.drawable.unlock), 0, bTime.length(), 0);
						}

						builder.append(time1);

						// Only an available meal gets the selectable adapter, so only its rows can
						// be ticked in the row listener.
						if (availablityForBreakFast.equals("1")) {
							adapter1.addSection(builder,
									new CustomAdapterForMenuItemSeeker(
											MenuItemsSeekerActivity.this,
											arrayListForBreakFast));
						} else {
							adapter1.addSection(builder,
									new CustomAdapterFortSeekerUnSelected(
											MenuItemsSeekerActivity.this,
											arrayListForBreakFast));
						}

					}

					// Lunch follows the breakfast steps with its own times, availability and list.
					if (menu_items.optJSONObject(0).has("Lunch")) {

						Date dateStart = null;
						Date dateEnd = null;
						try {
							dateStart = f1.parse(lStartTime);
							dateEnd = f1.parse(lEndTime);

						} catch (ParseException e) {
							e.printStackTrace();
						}
						DateFormat f2 = new SimpleDateFormat("hh:mm aa");
						lStartTime = f2.format(dateStart).toUpperCase();
						lEndTime = f2.format(dateEnd).toUpperCase();

						SpannableStringBuilder builder = new SpannableStringBuilder();

						String l;
						String lTime;
						if (findViewById(R.id.Mainmenu).getTag().equals(
								"360dp")) {
							l = "Lunch     ";
							lTime = "(" + lStartTime + " ~ " + lEndTime
									+ ")                                    ";
						} else if (findViewById(R.id.Mainmenu).getTag()
								.equals("600dp")) {
							l = "Lunch       ";
							lTime = "(" + lStartTime + " ~ " + lEndTime
									+ ")                                                     ";
						} else {
							l = "Lunch      ";
							lTime = "(" + lStartTime + " ~ " + lEndTime
									+ ")                             ";
						}

						SpannableString redSpannable = new SpannableString(l);
						redSpannable.setSpan(new ForegroundColorSpan(
								Color.BLACK), 0, l.length(), 0);
						redSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
								l.length(), 0);
						builder.append(redSpannable);

						SpannableString time = new SpannableString(lTime);
						time.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
								lTime.length(), 0);

						time.setSpan(new AbsoluteSizeSpan((textSize)), 0,
								lTime.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						builder.append(time);

						SpannableString time1 = new SpannableString(lTime);
						time1.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
								lTime.length(), 0);
						// Lock icon and selectable rows when availablityForLunch is "1", otherwise
						// unlock and non-selectable.
						if (availablityForLunch.equals("1")) {
							time1.setSpan(new ImageSpan(
									MenuItemsSeekerActivity.this,
									R.drawable.lock), 0, lTime.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {

							time1.setSpan(new ImageSpan(
									MenuItemsSeekerActivity.this,
									R.drawable.unlock), 0, lTime.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						builder.append(time1);

						if (availablityForLunch.equals("1")) {
							adapter1.addSection(builder,
									new CustomAdapterForMenuItemSeeker(
											MenuItemsSeekerActivity.this,
											arrayListForlunch));
						} else {
							adapter1.addSection(builder,
									new CustomAdapterFortSeekerUnSelected(
											MenuItemsSeekerActivity.this,
											arrayListForlunch));
						}

					}

					// Dinner follows the same steps with its own times, availability and list.
					if (menu_items.optJSONObject(0).has("Dinner")) {

						Date dateStart = null;
						Date dateEnd = null;
						try {
							dateStart = f1.parse(dStartTime);
							dateEnd = f1.parse(dEndTime);

						} catch (ParseException e) {
							e.printStackTrace();
						}
						DateFormat f2 = new SimpleDateFormat("hh:mm aa");
						dStartTime = f2.format(dateStart).toUpperCase();
						dEndTime = f2.format(dateEnd).toUpperCase();

						SpannableStringBuilder builder = new SpannableStringBuilder();

						String d;
						String dTime;
						if (findViewById(R.id.Mainmenu).getTag().equals(
								"360dp")) {
							d = "Dinner     ";
							dTime = "(" + dStartTime + " ~ " + dEndTime
									+ ")                                    ";
						} else if (findViewById(R.id.Mainmenu).getTag()
								.equals("600dp")) {
							d = "Dinner       ";
							dTime = "(" + dStartTime + " ~ " + dEndTime
									+ ")                                                   ";

						} else {
							d = "Dinner      ";
							dTime = "(" + dStartTime + " ~ " + dEndTime
									+ ")                             ";

						}
						SpannableString redSpannable = new SpannableString(d);
						redSpannable.setSpan(new ForegroundColorSpan(
								Color.BLACK), 0, d.length(), 0);
						redSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
								d.length(), 0);

						builder.append(redSpannable);

						SpannableString time = new SpannableString(dTime);
						time.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
								dTime.length(), 0);
						time.setSpan(new AbsoluteSizeSpan((textSize)), 0,
								dTime.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						builder.append(time);

						SpannableString time1 = new SpannableString(dTime);
						time1.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
								dTime.length(), 0);
						if (availablityForDinner.equals("1")) {
							time1.setSpan(new ImageSpan(
									MenuItemsSeekerActivity.this,
									R.drawable.lock), 0, dTime.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							time1.setSpan(new ImageSpan(
									MenuItemsSeekerActivity.this,
									R.drawable.unlock), 0, dTime.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						builder.append(time1);

						if (availablityForDinner.equals("1")) {

							adapter1.addSection(builder,
									new CustomAdapterForMenuItemSeeker(
											MenuItemsSeekerActivity.this,
											arrayListForDinner));
							// After the selectable dinner section is added, every dinner item is
							// set to the current qnt.
							for (int i = 0; i < arrayListForDinner.size(); i++) {

								arrayListForDinner.get(i).setQuantity(qnt);

							}
						} else {

							adapter1.addSection(builder,
									new CustomAdapterFortSeekerUnSelected(
											MenuItemsSeekerActivity.this,
											arrayListForDinner));
						}
					}

					// Set only in this branch; setDisable sets the adapter itself when ordering is
					// off.
					lvmenuList.setAdapter(adapter1);

					if (orderAailable.equals("0")) {
						rlvTitle.setVisibility(View.GONE);
					} else {
						rlvTitle.setVisibility(View.VISIBLE);
					}
					lvmenuList.setVisibility(View.VISIBLE);
				}

			} else if (responseCodeForMenu == 204) {
				// No menu: the order bar stays hidden and only the "no menu" text shows.
				rlvTitle.setVisibility(View.GONE);
				noMenu.setVisibility(View.VISIBLE);
				noCuisine.setVisibility(View.GONE);
				rlvTitle.setVisibility(View.GONE);

			} else if (responseCodeForMenu == 401) {
				// Same expired-token dialog as the cuisine tab and AddToFav.
				TextView textTitle = new TextView(MenuItemsSeekerActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						MenuItemsSeekerActivity.this);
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
							public void onClick(DialogInterface dialog,
									int which) {
								Editor editor = preferences.edit();
								MyTruckDao.getInstance(
										MenuItemsSeekerActivity.this)
										.deleteDataBase();
								editor.putInt("FLAG_KEY_For_SEEKER", 0);
								editor.commit();
								Intent i = new Intent(
										MenuItemsSeekerActivity.this,
										HomeScreenActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								MenuItemsSeekerActivity.this.startActivity(i);
								MenuItemsSeekerActivity.this.finish();

							}
						});
				alertDialog.show();
			} else if (responseCodeForMenu == 0) {
				// Code 0 comes from a parse failure, or from a network failure on the first run
				// when the field was never set.
				AlertDailog.showFeildVacentAlert(MenuItemsSeekerActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}

			// Installed after every result, including errors. Each tap toggles a row's tick using
			// the checkbox image's tag, and updates items to match.
			lvmenuList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(final AdapterView<?> arg0,
								final View v, int position, long id) {

							adapter1 = new SeparatedListAdapter(
									MenuItemsSeekerActivity.this);
							ImageView imageCheckBox = (ImageView) v
									.findViewById(R.id.imageView1);

							// Name, price and quantity views are read from the tapped row. The
							// name becomes the key in items.
							textListItems = (TextView) v
									.findViewById(R.id.textView1);
							textListItemsPrice = (TextView) v
									.findViewById(R.id.textViewPrice);
							quantity = (TextView) v
									.findViewById(R.id.edtQuantity);
							RelativeLayout qtyLayout = (RelativeLayout) v
									.findViewById(R.id.qtyLayout);

							selectedItems = textListItems.getText().toString();
							selectedItemsPrice = textListItemsPrice.getText()
									.toString();

							// The quantity view opens the number picker with its current text; the
							// picked value returns through onOkClicked.
							quantity.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									NumberPickerDialogFragment numberObj = new NumberPickerDialogFragment();
									// Here v is the quantity view itself, so this lookup returns
									// that same view. quantity is then the view whose value the
									// picker will change.
									quantity = (TextView) v
											.findViewById(R.id.edtQuantity);
									Bundle bundle = new Bundle();
									bundle.putString("quantity",
											quantity.getText().toString());
									numberObj.setArguments(bundle);
									numberObj
											.setOnOkClicked(MenuItemsSeekerActivity.this);
									numberObj.show(getFragmentManager(), null);
								}
							});

							// The row's current quantity text becomes qnt and is stored with the
							// item when it is ticked.
							qnt = quantity.getText().toString();
							// The tag holds a drawable id and marks state. An unselected row is
							// added to items, shows the checkmark and shows its quantity box.
							if (imageCheckBox.getTag().equals(
									R.drawable.checkbox_unselected)) {
								items.put(
										selectedItems,
										new SelectedItems(selectedItems,
												selectedItemsPrice, qnt));

								imageCheckBox
										.setBackgroundResource(R.drawable.checkmark);
								imageCheckBox
										.setTag(R.drawable.checkbox_selected);

								qtyLayout.setVisibility(View.VISIBLE);

							}

							else if (imageCheckBox.getTag().equals(
									R.drawable.checkbox_selected)) {

								// Unticking removes the item by name and hides the quantity box. A
								// row with either other tag value is left as it is.
								if (items.containsKey(selectedItems)) {
									items.remove(selectedItems);
								}

								imageCheckBox
										.setBackgroundResource(R.drawable.transparentblock);
								imageCheckBox
										.setTag(R.drawable.checkbox_unselected);
								qtyLayout.setVisibility(View.GONE);
							}

						}
					});

		}
	}

}
