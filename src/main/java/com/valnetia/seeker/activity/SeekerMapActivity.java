/*
 * Shows food trucks on a Google map around the user's location and lets the user search for
 * trucks, open a truck's menu or get directions to it. On resume, when a network is available and
 * no trucks have been loaded, it waits three seconds, reads a GPS position, zooms to a level
 * derived from the saved distance and runs getNearbyTruck, which posts the position to the server
 * and turns the JSON rows into markers. A search typed in the SearchView runs SearchNearbyTruck
 * the same way with the text. Both tasks share responseCode, the progress dialog and
 * extraMarkerInfo, which links each marker id to its row so the custom info window's menu and
 * direction buttons act on the tapped truck. The bottom icons switch to favourites, messages or
 * settings, and send a user whose saved flag is 0 to the login screen first.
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
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the four bottom icons through onClick, whose cases are chosen by view id.
 */
public class SeekerMapActivity extends Activity implements
	View.OnClickListener, View.OnTouchListener {

    private TextView txtName;
    private TextView txtmealCategory;
    private ViewGroup infoWindow;
    private ImageView getDirection;
    private ImageView getMenu;
    private int nearDistance;
    /**
     * Points at the most recently created instance; assigned in onCreate.
     */
    public static Activity seekerMapActivity;
    private OnInfoWindowElemTouchListener infoButtonListener;
    private OnInfoWindowDirectionGetListener directionGetListener;
    /**
     * Endpoint for the location-based lookup posted by getNearbyTruck; the search task builds its
     * own endpoint from the same root.
     */
    private String urlGetNearbyTruck = ConstantUtills.FOODTUCK_ROOT_PATH + "get-nearby-trucks-info";
    private JSONArray truck_information = null;
    /**
     * Radius sent as the distance parameter; read from DISTANCE_FOR_TRUCK, with 0 (unset) replaced
     * by 10 both in onCreate and in the delayed fetch in onResume.
     */
    int distanceForTruck;
    /**
     * Maps Marker.getId() to the row the marker was built from, holding name, meal category,
     * owner_id, latitude and longitude as strings, plus distance for nearby results. Entries are
     * only ever added, and mMap.clear() leaves them in place.
     */
    private HashMap<String, HashMap> extraMarkerInfo = new HashMap<String, HashMap>();
    /**
     * After a tap, holds the truck drawn in green so the next tap can turn it back to orange; the
     * marker-adding loops also leave the last added marker here.
     */
    private Marker marker;
    /**
     * Title and snippet of the tapped marker, copied by the click listeners and read by
     * getInfoContents to fill the info window.
     */
    private String ftName;
    private String mealCategory;
    private SharedPreferences preferences;
    public static final String MyPREFERENCES = "MyPrefs";
    private static final String TRUCK_INFO = "trucks_info";
    /**
     * Rows from the nearby lookup; onResume and the Retry button use its emptiness to decide
     * whether a fetch is still needed.
     */
    private ArrayList<HashMap<String, String>> MapList;
	/**
	 * Rows from the text search; emptied before every search.
	 */
	private ArrayList<HashMap<String, String>> MapListForSearch;
    private String apikey;
    private String latitude;
    private String longitude;
    private String food_truck_name;
    private String meal_category;
    private  String owner_id;
	private String food_truck_nameToSearch;
	private String meal_categorySearch;
	private String owner_idSearch;
	private String latitudeToSearch;
	private String longitudeToSeach;
    private String distance;
    /**
     * Value of FLAG_KEY_For_SEEKER read once in onCreate; 0 routes favourites and messages through
     * the login screen, makes back exit at once and leaves the unread badge hidden. The 401
     * handlers store 0 under the same key.
     */
    private int flag;
    private String unread_msg_count;
    private static String FOOD_TRUCK_NAME = "food_truck_name";
    private static String MEAL_CATEGORY = "meal_category";
    private static String OWNER_ID = "owner_id";
    private static String LATITUDE = "latitude";
    private static String LONGITUDE = "longitude";
    private static String DISTANCE = "distance";
    private static String UNREAD_MESSAGE_COUNT = "unread_msg_count";
    private GoogleMap mMap;
    private SearchView srch;
    private ProgressDialog pDialog;
    private double latitude1;
    private double longitude1;
    private GPSTracker gps;
    private LatLng latLng;
    private MarkerOptions markerOptions;
    private ImageView nearby;
    private ImageView message;
    private ImageView share;
    private ImageView setting;
    /**
     * Written by whichever task's doInBackground ran last and read in that task's onPostExecute; 0
     * means the request failed with a protocol or I/O error instead of returning an HTTP status.
     */
    private int responseCode;
    private String locationToSearch;
    /**
     * Local time as HH:mm:ss, e.g. 14:05:09, sent as current_time; set in onCreate and refreshed
     * just before each nearby fetch, so a search reuses the latest of those.
     */
    private String dateFormat;
    private String content;
	/**
	 * True for three seconds after a first back press while the flag is non-zero; a second press
	 * in that window finishes the activity.
	 */
	private boolean exit=false;

    /**
     * Builds the screen but loads no trucks; the first fetch starts from onResume, which runs
     * after this. Views, the map and both info-window listeners are created here, before onResume
     * touches the icons and before any marker can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	MapList = new ArrayList<HashMap<String, String>>();
	MapListForSearch= new ArrayList<HashMap<String, String>>();
	setContentView(R.layout.map);
	// Kept as a local and captured by the info-window adapter below, which hands it each marker
	// together with the shared infoWindow.
	MapWrapperLayout mapWrapperLayout  = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
	seekerMapActivity = this;
	nearby = (ImageView) findViewById(R.id.nearby);
	message = (ImageView) findViewById(R.id.message);
	share = (ImageView) findViewById(R.id.menu);
	setting = (ImageView) findViewById(R.id.setting);
	// Nearby starts as the selected tab; onClick and onResume set the same four backgrounds.
	nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
	message.setBackgroundResource(R.drawable.message_icon_normal);
	share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
	setting.setBackgroundResource(R.drawable.settings_icon_normal);
	nearby.setOnClickListener(this);
	message.setOnClickListener(this);
	share.setOnClickListener(this);
	setting.setOnClickListener(this);

	srch = (SearchView) findViewById(R.id.search_view_layout);
	// Looks up the platform id of the SearchView's inner text field so its text colour, size and
	// hint colour can be set and its search key handled below.
	int id = srch.getContext()
		.getResources()
		.getIdentifier("android:id/search_src_text", null, null);
	TextView textView = (TextView) srch.findViewById(id);
	textView.setTextColor(Color.BLACK);
	textView.setTextSize(14);
	textView.setHintTextColor(Color.parseColor("#848484"));
	TextView Msgcnt = (TextView) findViewById(R.id.messageCount);
	flag = preferences.getInt("FLAG_KEY_For_SEEKER", 0);
	distanceForTruck = preferences.getInt("DISTANCE_FOR_TRUCK", 0);
	Msgcnt.setVisibility(View.GONE);
	pDialog = new ProgressDialog(this);
	gps = new GPSTracker(this);
	MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(
		R.id.map);
	// 10 miles when no distance has been chosen
	if (distanceForTruck == 0) {
	    distanceForTruck = 10;
	}
	mMap = mapFragment.getMap();
	mMap.setMyLocationEnabled(true);
	mMap.getUiSettings().setZoomControlsEnabled(true);
	mMap.setIndoorEnabled(false);
	// The second argument is 20dp converted to whole pixels by getPixelsFromDp, e.g. 40 at a
	// density of 2.0.
	mapWrapperLayout.init(mMap, getPixelsFromDp(this, 20));
	mMap.setBuildingsEnabled(false);
	mMap.setTrafficEnabled(false);
	mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
	mMap.getUiSettings().setMapToolbarEnabled(false);
	// Inflated once and reused for every marker; getInfoContents only refreshes its two texts, so
	// both button listeners stay bound to these same child views.
	infoWindow = (ViewGroup) getLayoutInflater().inflate(
		R.layout.custom_marker, null);
	txtName = (TextView) infoWindow
		.findViewById(R.id.textViewFoodTruckName);
	txtmealCategory = (TextView) infoWindow
		.findViewById(R.id.textViewFoodtRUCKmeal);
	getDirection = (ImageView) infoWindow
		.findViewById(R.id.iconDirection);
	getMenu = (ImageView) infoWindow.findViewById(R.id.iconMenu);
	// Direction button handler: reads the tapped marker's coordinates from extraMarkerInfo and
	// opens a maps URL with them as the destination (daddr).
	directionGetListener = new OnInfoWindowDirectionGetListener(
		getDirection) {

	    @Override
	    protected void onClickConfirmed(View v, Marker marker) {
		HashMap<String, String> marker_data = extraMarkerInfo
			.get(marker.getId());
		Intent intent = new Intent(
			android.content.Intent.ACTION_VIEW, Uri
				.parse("http://maps.google.com/maps?daddr="
					+ marker_data.get(LATITUDE) + "," + marker_data.get(LONGITUDE)));
		// Pins the intent to the Google Maps app component, so no chooser appears; startActivity
		// throws ActivityNotFoundException if that component cannot be resolved.
		intent.setClassName("com.google.android.apps.maps",
			"com.google.android.maps.MapsActivity");
		startActivity(intent);

	    }
	};
	// Menu button handler: saves the tapped truck's details to preferences, then opens
	// MenuItemsSeekerActivity.
	infoButtonListener = new OnInfoWindowElemTouchListener(getMenu) {
	    @Override
	    protected void onClickConfirmed(View v, Marker marker) {


		HashMap<String, String> marker_data = extraMarkerInfo
			.get(marker.getId());
		// owner_id arrives as a string and is stored both as the int ID_KEY and as the TRUCKID
		// string; a non-numeric id makes parseInt throw NumberFormatException.
		int id = Integer
			.parseInt(marker_data.get(SeekerMapActivity.OWNER_ID));
		preferences = getSharedPreferences(MyPREFERENCES,
			Context.MODE_PRIVATE);
		String FoodTruckNameStr = marker.getTitle();



		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt("ID_KEY", id);
		editor.putString("API_KEY_FINAL", apikey);
		editor.putString("LATITUDE", marker_data.get(SeekerMapActivity.LATITUDE));
		editor.putString("LONGITUDE", marker_data.get(SeekerMapActivity.LONGITUDE));
		editor.putString("TRUCKNAME", FoodTruckNameStr);
		editor.putString("TRUCKID", marker_data.get(SeekerMapActivity.OWNER_ID));
		editor.putBoolean("isMap", false);
		// commit() writes synchronously, so the values are stored before the next activity is
		// started.
		editor.commit();

		Intent i = new Intent(SeekerMapActivity.this,
			MenuItemsSeekerActivity.class);
		startActivity(i);
	    }
	};
	// The badge only appears for a non-zero flag, and then only when MsgCount is not the string 0;
	// the lookup's default is null, so MsgCount is expected to be stored whenever the flag is set.
	if (flag != 0) {
	    String unreadMsg = preferences.getString("MsgCount", null);
	    if (unreadMsg.equals("0")) {
		Msgcnt.setVisibility(View.GONE);
	    } else {
		Msgcnt.setText(unreadMsg);
		Msgcnt.setVisibility(View.VISIBLE);
	    }
	}
	// The touch listeners sit on the buttons inside infoWindow; each is handed the current marker
	// every time the window is drawn.
	getDirection.setOnTouchListener(directionGetListener);
	getMenu.setOnTouchListener(infoButtonListener);
	// Returning null from getInfoWindow keeps the default window frame and asks getInfoContents
	// for the inner view.
	mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

	    @Override
	    public View getInfoWindow(Marker arg0) {
		return null;
	    }

	    // Fills the shared view from ftName and mealCategory, which the marker click listeners
	    // set, rather than from the marker passed in, and binds both button listeners to that
	    // marker.
	    @Override
	    public View getInfoContents(Marker marker) {
		// Setting up the infoWindow with current's marker info
		txtName.setText(ftName);
		txtmealCategory.setText(mealCategory);
		infoButtonListener.setMarker(marker);
		directionGetListener.setMarker(marker);
		// Hands the current marker and infoWindow references
		// to the MapWrapperLayout
		mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);

		return infoWindow;
	    }
	});

	// Runs a search only for the keyboard's search action; other actions return false so default
	// handling continues.
	textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	    @Override
	    public boolean onEditorAction(TextView textView, int actionId,
					  KeyEvent event) {
		boolean handled = false;
		 if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			 locationToSearch = textView.getText().toString().trim();
			 srch.clearFocus();

			 // Old search rows are dropped before the new query so only its results become
			 // markers.
			 MapListForSearch.clear();
			 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(srch.getWindowToken(), 0);
			 if (!ConnectivityController.isNetworkAvailable(SeekerMapActivity.this)) {
				 showAlartDialog(SeekerMapActivity.this, "Internet connection","There is either low or no internet connectivity.");

			 } else {
				 // Whitespace-only input is trimmed to an empty string and starts no request.
				 if (locationToSearch != null && !locationToSearch.equals("")) {
					 new SearchNearbyTruck().execute();
					 // Markers are only added in onPostExecute, which runs later on this thread,
					 // so clearing here removes just the older markers, nearby results included.
					 mMap.clear();

				 }
			 }

		    handled = true;
		}
		return handled;
	    }
	});
	// Copied into preferences again as API_KEY_FINAL when a truck's menu is opened.
	apikey = preferences.getString("API_KEY_FINAL", null);
	Calendar c = Calendar.getInstance();
	SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
	dateFormat = df.format(c.getTime());
    }

    /**
     * Each case marks its own icon as selected and the others as normal. Nearby only changes
     * icons; favourites and messages open the login screen without finishing when the flag is 0,
     * and every other navigation finishes this activity.
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {

	    case R.id.nearby:
		share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
		nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
		setting.setBackgroundResource(R.drawable.settings_icon_normal);
		message.setBackgroundResource(R.drawable.message_icon_normal);
		break;
	    case R.id.menu:
		share.setBackgroundResource(R.drawable.my_favorites_icon_selected);
		nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
		setting.setBackgroundResource(R.drawable.settings_icon_normal);
		message.setBackgroundResource(R.drawable.message_icon_normal);
		// The MessageInbox extra is No here and messageInbox in the messages case, which lets the
		// two login routes be told apart.
		if (flag == 0) {
		    Intent intent = new Intent(SeekerMapActivity.this,
			    SeekerLoginActivity.class);
		    intent.putExtra("MessageInbox", "No");
		    startActivity(intent);
		} else {
		    Intent i = new Intent(SeekerMapActivity.this,
			    AddToFavouriteActivity.class);

		    startActivity(i);
			finish();
		}
		break;
	    case R.id.message: {
		message.setBackgroundResource(R.drawable.message_icon_selected);
		share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
		nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
		setting.setBackgroundResource(R.drawable.settings_icon_normal);
		// ShowOutbox is reset to 0 before either route, whatever the flag.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("ShowOutbox", 0);
		editor.commit();
		if (flag == 0) {
		    Intent intent = new Intent(SeekerMapActivity.this,
			    SeekerLoginActivity.class);
		    intent.putExtra("MessageInbox", "messageInbox");
		    startActivity(intent);
		} else {

		    Intent i = new Intent(SeekerMapActivity.this,
			    SeekerInboxMessageActivity.class);
		    startActivity(i);
			finish();
		}
		break;
	    }
	    case R.id.setting:
		share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
		nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
		message.setBackgroundResource(R.drawable.message_icon_normal);
		setting.setBackgroundResource(R.drawable.settings_icon_selected);
		Intent setting = new Intent(SeekerMapActivity.this,
			SeekerSettingsActivity.class);
		startActivity(setting);
		finish();
		break;

	}
    }

    /**
     * Flurry sessions open here and close in onStop, pairing each start with a stop.
     */
    @Override
    protected void onStart() {
	super.onStart();
	FlurryAgent.onStartSession(SeekerMapActivity.this, getResources()
		.getString(R.string.flury_api_key));
    }

    @Override
    protected void onStop() {
	super.onStop();
	FlurryAgent.onEndSession(SeekerMapActivity.this);
    }

    /**
     * Builds a non-cancelable dialog whose Retry checks connectivity again; the builder is kept so
     * Retry can call show() on it once more while the device stays offline.
     */
    private void showAlartDialog(Context context, String title, String message) {
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	alertDialog.setTitle(title);
	alertDialog.setMessage(message);
	alertDialog.setCancelable(false);
	alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		if (!ConnectivityController.isNetworkAvailable(SeekerMapActivity.this)) {
		    // The builder creates a fresh dialog on each show(), so this repeats the same prompt.
		    alertDialog.show();
		} else if (MapList.isEmpty()) {
		    // Back online before the trucks were fetched: fetch them as a resume does
		    onResume();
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

    /**
     * Makes any touched ImageView focusable, including in touch mode, and returns false so the
     * event still reaches the view's own handling, such as clicks.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
	if (view instanceof ImageView) {
	    ImageView iv = (ImageView) view;
	    iv.setFocusable(true);
	    iv.setFocusableInTouchMode(true);
	}

	return false;
    }

    /**
     * Rounds dp times the display density to the nearest pixel: 20dp at density 1.5 gives 30 + 0.5
     * = 30.5, truncated to 30; at 2.625 it gives 52.5 + 0.5 = 53.
     */
    public static int getPixelsFromDp(Context context, float dp) {
	final float scale = context.getResources().getDisplayMetrics().density;
	return (int) (dp * scale + 0.5f);
    }

    /**
     * Posts the typed text to search_trucks and puts each returned truck on the map, moving the
     * camera to the results. Shares pDialog, responseCode and marker with getNearbyTruck but fills
     * MapListForSearch.
     */
    class SearchNearbyTruck extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait...");
			pDialog.show();
			pDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient client = new DefaultHttpClient();
			String searchTrucks = ConstantUtills.FOODTUCK_ROOT_PATH + "search_trucks";
			HttpPost post = new HttpPost(searchTrucks);
			// The capacity of 2 matches the two form fields, search_string and current_time.
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
			parameters.add(new BasicNameValuePair("search_string",
					locationToSearch));
			parameters.add(new BasicNameValuePair("current_time", dateFormat));
			try {
				post.setEntity(new UrlEncodedFormEntity(parameters));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				HttpResponse response = client.execute(post);
				// Stored in the shared field so onPostExecute, on the UI thread, can pick the
				// outcome.
				responseCode = response.getStatusLine().getStatusCode();
				if (responseCode == 200) { // sucess response code
					// The body is read only for 200; other codes go straight to onPostExecute with
					// the list untouched.
					content = EntityUtils.toString(response.getEntity(), "UTF-8");
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (jsonObj != null) {
						try {
							truck_information = jsonObj
									.getJSONArray(TRUCK_INFO);
							// Each row needs all five keys, or getString throws and the remaining
							// rows are skipped while rows already added stay. The ...Search fields
							// are overwritten per row, so only the HashMap keeps each row's
							// values.
							for (int i = 0; i < truck_information.length(); i++) {
								JSONObject c = truck_information.getJSONObject(i);
								food_truck_nameToSearch = c.getString(FOOD_TRUCK_NAME);
								meal_categorySearch = c.getString(MEAL_CATEGORY);
								owner_idSearch = c.getString(OWNER_ID);
								latitudeToSearch = c.getString(LATITUDE);
								longitudeToSeach= c.getString(LONGITUDE);
								HashMap<String, String> contactForSearch = new HashMap<String, String>();
								contactForSearch.put(FOOD_TRUCK_NAME,
										food_truck_nameToSearch);
								contactForSearch.put(MEAL_CATEGORY,
										meal_categorySearch);
								contactForSearch.put(OWNER_ID, owner_idSearch);
								contactForSearch.put(LATITUDE, latitudeToSearch);
								contactForSearch.put(LONGITUDE,
										longitudeToSeach);
								MapListForSearch.add(contactForSearch);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// 0 marks a network or protocol failure, which onPostExecute reports like a 500.
				responseCode = 0;
			} catch (IOException e) {
				e.printStackTrace();
				responseCode = 0;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// A 200 whose body had no trucks_info array still counts as success and just adds no
			// markers.
			if (responseCode == 200) {
				for (HashMap<String, String> obj : MapListForSearch) {

								// Coordinates arrive as strings and are parsed with
								// Double.valueOf; a non-numeric value throws NumberFormatException
								// here on the UI thread.
								marker = mMap
										.addMarker(new MarkerOptions()
												.position(
														new LatLng(Double.valueOf(obj
																.get(LATITUDE)),
																Double.valueOf(obj
																		.get(LONGITUDE))))
												.title(obj.get(FOOD_TRUCK_NAME))
												.snippet(
														obj.get(MEAL_CATEGORY))
												.icon(BitmapDescriptorFactory
														.fromResource(R.drawable.orange_truck)));

							// Lets the info-window buttons find this row by marker id once the
							// marker is tapped.
							extraMarkerInfo.put(marker.getId(), obj);

							// The camera is sent to each result at zoom 15 in turn; each
							// animateCamera call starts a new animation, so the last result is
							// where it ends.
							CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
									new LatLng(Double.valueOf(obj.get(LATITUDE)),
											Double.valueOf(obj.get(LONGITUDE))), 15);
							mMap.animateCamera(cameraUpdate);
							// The listener is replaced on every pass with the same behaviour, so
							// the last one set is the one in effect.
							mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

								@Override
								public boolean onMarkerClick(Marker marker1) {
									if (marker != null) {

										marker.setIcon(BitmapDescriptorFactory
												.fromResource(R.drawable.orange_truck));

									}
									marker1.showInfoWindow();
									ftName = marker1.getTitle();
									mealCategory = marker1.getSnippet();

									marker1.setIcon(BitmapDescriptorFactory
											.fromResource(R.drawable.green_trk));
									marker = marker1;
									// Returning false lets the map's default click handling run as
									// well, which centres the camera on the marker and opens its
									// info window.
									return false;
								}
							});

				}
			}else if (responseCode == 401) {
				// A 401 offers only OK, which deletes the local database through MyTruckDao,
				// stores flag 0 and restarts at HomeScreenActivity.
				final TextView textTitle = new TextView(SeekerMapActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SeekerMapActivity.this);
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
								SharedPreferences.Editor editor = preferences
										.edit();
								MyTruckDao.getInstance(SeekerMapActivity.this)
										.deleteDataBase();
								editor.putInt(
										"FLAG_KEY_For_SEEKER", 0);
								editor.commit();

								Intent intent = new Intent(SeekerMapActivity.this,
										HomeScreenActivity.class);
								// NEW_TASK with CLEAR_TASK removes every activity in the current
								// task, so back cannot return to this map or earlier screens.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
				// Showing Alert Message
				alertDialog.show();
			}else if (responseCode == 500 || responseCode == 0) {
				// A server 500 and a local request failure (code 0) show the same message; codes
				// not listed here show nothing.
				AlertDailog.showFeildVacentAlert(SeekerMapActivity.this,
						"Internal Server Error.", null);
			} else if (responseCode == 204) {
				AlertDailog.showFeildVacentAlert(SeekerMapActivity.this,
						"No nearby trucks are found.", null);

			} else if (responseCode == 404) {
				AlertDailog.showFeildVacentAlert(SeekerMapActivity.this,
						"No nearby trucks found.", null);

			}
			super.onPostExecute(result);

		}

	}

    /**
     * Finds the zoom at which the screen width spans no more than the saved distance, read as
     * miles and converted to kilometres. It starts at 6378140 / 256 ≈ 24914.6 metres per pixel at
     * level 1 and halves that per level. For 10 miles (16093.44 m) on a 1080-pixel-wide screen,
     * ten halvings still give 24.33 × 1080 ≈ 26276 m, the eleventh gives 12.17 × 1080 ≈ 13138 m,
     * so the result is 12.
     */
    private int calculateZoomLevel() {
	// Defaults to 5 when the key is missing, while the fetch paths fall back to 10 for an unset
	// (0) value, so the zoom and the request radius can differ.
	int distance = preferences.getInt("DISTANCE_FOR_TRUCK", 5);
	float distanceInKM = (float) (distance * 1.609344);
	int zoomLevel = 1;
	double equatorLength = 6378140;
	// Uses the full display width in pixels, not the map view's width.
	Display display = getWindowManager().getDefaultDisplay();
	Point viewportDimensions = new Point();
	display.getSize(viewportDimensions);

	int screenWidth = viewportDimensions.x;
	double currentDistance = screenWidth;
	double metersPerPixel = equatorLength / 256;

	// Zoom in until the screen width covers no more than the search distance
	while (metersPerPixel * currentDistance > distanceInKM * 1000) {
	    metersPerPixel /= 2;
	    ++zoomLevel;
	}
	Log.i("MARLOW", "zoom level = " + zoomLevel);
	return zoomLevel;

    }

    @Override
    public void onBackPressed() {
	// A flag of 0 exits on the first press; otherwise two presses within three seconds are needed.
	if (flag == 0) {
	    finish();
	} else {
	    if (exit) {
		finish(); // finish activity
	    } else {
		Toast.makeText(this, "Press Back again to Exit.",
			Toast.LENGTH_SHORT).show();
		exit = true;
		// After three seconds the flag clears, so a later press shows the toast again.
		new Handler().postDelayed(new Runnable() {

		    @Override
		    public void run() {
			exit = false;

		    }
		}, 3 * 1000);

	    }
	}
    }

    /**
     * Also called directly by the connectivity dialog's Retry. It recreates pDialog so the tasks
     * dismiss the dialog shown now, resets the tab icons and, when online with MapList still
     * empty, shows a progress dialog and toast at once and defers the GPS read and fetch by three
     * seconds. Once MapList holds rows, later resumes skip the fetch.
     */
    @Override
    protected void onResume() {
	pDialog = new ProgressDialog(this);
	share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
	nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
	setting.setBackgroundResource(R.drawable.settings_icon_normal);
	message.setBackgroundResource(R.drawable.message_icon_normal);
	if (!ConnectivityController.isNetworkAvailable(this)) {
	    showAlartDialog(this, "Internet connection",
		    "There is either low or no internet connectivity.");
	} else {
		if (MapList.isEmpty()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					gps = new GPSTracker(SeekerMapActivity.this);
					// check if GPS enabled
					if (gps.canGetLocation()) {

						latitude1 = gps.getLatitude();
						longitude1 = gps.getLongitude();
						LatLng coordinate = new LatLng(latitude1, longitude1);
						// The camera is centred on the GPS position at the zoom derived from the
						// saved distance.
						int zoomLevel = calculateZoomLevel();
						CameraUpdate yourLocation = CameraUpdateFactory
								.newLatLngZoom(coordinate, zoomLevel);
						mMap.animateCamera(yourLocation);
						distanceForTruck = preferences.getInt(
								"DISTANCE_FOR_TRUCK", 0);
						if (distanceForTruck == 0) {
							distanceForTruck = 10;
						}
						Calendar c = Calendar.getInstance();
						SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
						dateFormat = df.format(c.getTime());
						// getNearbyTruck reads latitude1, longitude1, distanceForTruck and
						// dateFormat, all set just above; its onPostExecute dismisses the dialog
						// shown below.
						new getNearbyTruck().execute();
					} else {
						// Without a location no task runs, so the dialog is closed here instead.
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
						gps.showAlertForGps();
					}

		}
	    }, 3000);

	    // These run before the delayed Runnable, which fires three seconds later.
	    Toast.makeText(getApplicationContext(), "Fetching your location...",
		    Toast.LENGTH_SHORT).show();
	    pDialog.setMessage("Please wait...");
	    pDialog.show();
	    pDialog.setCancelable(false);

	}
	}
	super.onResume();
    }

    /**
     * Posts the GPS position, radius and time to the nearby-trucks endpoint and turns the result
     * into orange markers. It appends to MapList without emptying it, and onResume starts it only
     * while MapList is empty.
     */
    class getNearbyTruck extends AsyncTask<Void, Void, Void> {

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost post = new HttpPost(urlGetNearbyTruck);
	    // Capacity 6 is only an initial size; four fields are sent.
	    List<NameValuePair> parameters = new ArrayList<NameValuePair>(6);

	    // Coordinates go in Double.toString form, e.g. 51.5074 and -0.1278.
	    parameters.add(new BasicNameValuePair("current_latitude",
		    new Double(latitude1).toString()));
	    parameters.add(new BasicNameValuePair("current_longitude",
		    new Double(longitude1).toString()));
	    parameters.add(new BasicNameValuePair("distance", String
		    .valueOf(distanceForTruck)));
	    parameters.add(new BasicNameValuePair("current_time", dateFormat));
	    try {
		post.setEntity(new UrlEncodedFormEntity(parameters));
	    } catch (UnsupportedEncodingException e1) {

		e1.printStackTrace();
	    }
	    HttpResponse response;
	    try {
		response = httpclient.execute(post);
		responseCode = response.getStatusLine().getStatusCode();

		if (responseCode == 200) { // sucess response code
		    content = EntityUtils.toString(response.getEntity(),
			    "UTF-8");
		    JSONObject jsonObj = null;
		    try {
			jsonObj = new JSONObject(content);
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    if (jsonObj != null) {
		    try {
			truck_information = jsonObj
				.getJSONArray(TRUCK_INFO);

			// Same parsing as the search task plus a distance field per row; a row missing any of
			// the six keys ends the loop with earlier rows kept.
			for (int i = 0; i < truck_information.length(); i++) {
			    JSONObject c = truck_information.getJSONObject(i);
			    food_truck_name = c.getString(FOOD_TRUCK_NAME);
			    meal_category = c.getString(MEAL_CATEGORY);
			    owner_id = c.getString(OWNER_ID);
			    latitude = c.getString(LATITUDE);
			    longitude = c.getString(LONGITUDE);
			    distance = c.getString(DISTANCE);
			    HashMap<String, String> contact = new HashMap<String, String>();
			    contact.put(FOOD_TRUCK_NAME, food_truck_name);
			    contact.put(MEAL_CATEGORY, meal_category);
			    contact.put(OWNER_ID, owner_id);
			    contact.put(LATITUDE, latitude);
			    contact.put(LONGITUDE, longitude);
			    contact.put(DISTANCE, distance);
			    MapList.add(contact);
			}
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		    }
		}

	    } catch (ClientProtocolException e) {

		e.printStackTrace();
		responseCode = 0;
	    } catch (IOException e) {

		e.printStackTrace();
		responseCode = 0;
	    }

	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	    if (pDialog.isShowing()) {
		pDialog.dismiss();
	    }

	    if (responseCode == 200) {

		// Unlike the search task, the camera is not moved per marker; onResume already centred it
		// on the user.
		for (HashMap<String, String> obj : MapList) {
		    marker = mMap
			    .addMarker(new MarkerOptions()
				    .position(
					    new LatLng(Double.valueOf(obj
						    .get(LATITUDE)), Double
						    .valueOf(obj
							    .get(LONGITUDE))))
				    .title(obj.get(FOOD_TRUCK_NAME))
				    .snippet(obj.get(MEAL_CATEGORY))
				    .icon(BitmapDescriptorFactory
					    .fromResource(R.drawable.orange_truck)));

		    extraMarkerInfo.put(marker.getId(), obj);
		}

		// Set once, after all markers are added.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

		    @Override
		    public boolean onMarkerClick(Marker marker1) {
			// On the first tap marker still holds the last marker added, already orange, so
			// resetting it changes nothing visible. The keyboard is hidden only when a previous
			// marker exists.
			if (marker != null) {
			    marker.setIcon(BitmapDescriptorFactory
				    .fromResource(R.drawable.orange_truck));
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(srch.getWindowToken(), 0);
			}
			marker1.showInfoWindow();
			ftName = marker1.getTitle();
			mealCategory = marker1.getSnippet();
			marker1.setIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.green_trk));
			marker = marker1;
			return false;
		    }
		});
	    } else if (responseCode == 401) {
		// Token-expiry handling matching the search task's 401 branch.
		final TextView textTitle = new TextView(SeekerMapActivity.this);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
			SeekerMapActivity.this);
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
				SharedPreferences.Editor editor = preferences
					.edit();
				MyTruckDao.getInstance(SeekerMapActivity.this)
					.deleteDataBase();
				editor.putInt(
					"FLAG_KEY_For_SEEKER", 0);
				editor.commit();

				Intent intent = new Intent(SeekerMapActivity.this,
					HomeScreenActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			    }
			});
		// Showing Alert Message
		alertDialog.show();
	    }else if (responseCode == 500 || responseCode == 0) {
		AlertDailog.showFeildVacentAlert(SeekerMapActivity.this,
			"Internal Server Error.", null);
	    } else if (responseCode == 204) {
		AlertDailog.showFeildVacentAlert(SeekerMapActivity.this,
			"No nearby trucks are found.", null);

	    } else if (responseCode == 404) {
		AlertDailog.showFeildVacentAlert(SeekerMapActivity.this,
			"No nearby trucks found.", null);

	    }

	}

    }

    /**
     * Turns a place name into up to three addresses with the platform Geocoder and marks them on a
     * cleared map, panning to the first. Its markers get no extraMarkerInfo entry.
     */
    private class GeocoderTask extends AsyncTask<String, Void, List<Address>> {

	// Converting address into latitude and longitude
	@Override
	protected List<Address> doInBackground(String... locationName) {
	    // Creating an instance of Geocoder class
	    Geocoder geocoder = new Geocoder(getBaseContext());
	    List<Address> addresses = null;

	    try {
		// Getting a maximum of 3 Address that matches the input
		// text
		addresses = geocoder.getFromLocationName(locationName[0], 3);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    return addresses;
	}

	@Override
	protected void onPostExecute(List<Address> addresses) {

	    // Null (an I/O failure) and an empty list both show the toast; the map is cleared in
	    // either case, and only null returns early, while an empty list just adds nothing.
	    if (addresses == null || addresses.size() == 0) {
		Toast.makeText(getBaseContext(), "No Location found",
			Toast.LENGTH_SHORT).show();
	    }

	    // Clears all the existing markers on the map
	    mMap.clear();

	    if (addresses == null) {
		return;
	    }

	    // Adding Markers on Google Map for each matching address
	    for (int i = 0; i < addresses.size(); i++) {

		Address address = addresses.get(i);

		// Creating an instance of LatLng, to display in Google Map
		latLng = new LatLng(address.getLatitude(),
			address.getLongitude());

		// The first address line is used only when getMaxAddressLineIndex() is above 0; an address
		// with a single line gets an empty first part, giving text like ", Country".
		String addressText = String.format(
			"%s, %s",
			address.getMaxAddressLineIndex() > 0 ? address
				.getAddressLine(0) : "", address
				.getCountryName());

		markerOptions = new MarkerOptions();

		markerOptions.position(latLng);
		markerOptions.title(addressText).icon(
			BitmapDescriptorFactory
				.fromResource(R.drawable.orange_truck));

		mMap.addMarker(markerOptions);

		// Locate the first location
		if (i == 0) {
		    // newLatLng keeps the current zoom and only pans to the first match.
		    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
		    mMap.animateCamera(cameraUpdate);
		}
	    }
	}
    }

}
