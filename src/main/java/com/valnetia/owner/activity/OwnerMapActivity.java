/*
 * Shows the owner's truck tab. It sets up a terrain map, four bottom tab icons with this tab
 * highlighted, and an unread-message badge read from shared preferences. onCreate builds the views
 * once, and onStart runs on every return to the screen to take a fresh GPS fix through GPSTracker.
 * Picking another tab starts that screen and finishes this one, so the tabs do not pile up on the
 * back stack. Back must be pressed twice within three seconds to leave.
 */
package com.valnetia.owner.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.UpdateLocationRequest;

/**
 * The owner's My Truck tab: the truck (FOOD_TRUCK_NAME_KEY) on the map at the current location,
 * which is also sent to the server and kept in LATITUDE and LONGITUDE.
 */
public class OwnerMapActivity extends ActionBarActivity implements OnClickListener {

	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	private GoogleMap mMap;
	private ImageView nearby, menuItem, message, setting;
	/**
	 * The first Back press sets this, and a delayed task clears it three seconds later; a second
	 * press while it is true finishes the activity.
	 */
	private boolean exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exit = false;
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_user_details);
		setContentView(R.layout.owner_map);
		((TextView) findViewById(R.id.textViewACtionBArTitle)).setText("My Truck");

		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// The map is kept in a field so onStart can clear and redraw it each time the tab is
		// shown.
		mMap = mapFragment.getMap();
		mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

		nearby = (ImageView) findViewById(R.id.nearby);
		menuItem = (ImageView) findViewById(R.id.menu);
		message = (ImageView) findViewById(R.id.message);
		setting = (ImageView) findViewById(R.id.setting);
		// Only this tab's icon uses the selected image; the other three show their normal state.
		nearby.setImageResource(R.drawable.my_truck_icon_selected);
		menuItem.setImageResource(R.drawable.menu_list_icon_normal);
		message.setImageResource(R.drawable.message_icon_normal);
		setting.setImageResource(R.drawable.settings_icon_normal);
		nearby.setOnClickListener(this);
		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);

		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		TextView msgCount = (TextView) findViewById(R.id.messageCount);
		// The count is stored as a string; the exact text "0" hides the badge, and any other value
		// is shown as it is.
		String mesCount = preferences.getString("UNREAD_MESSAGE_COUNT", null);
		if (mesCount.equals("0")) {
			msgCount.setVisibility(View.GONE);
		} else {
			msgCount.setVisibility(View.VISIBLE);
			msgCount.setText(mesCount);
		}
	}

	@Override
	public void onClick(View v) {
		// The nearby icon is this tab itself, so its id falls to default and does nothing; each
		// other tab replaces this activity.
		switch (v.getId()) {
		case R.id.menu:
			startActivity(new Intent(this, AddMenuActivity.class));
			finish();
			break;
		case R.id.message:
			startActivity(new Intent(this, InboxMessageActivity.class));
			finish();
			break;
		case R.id.setting:
			startActivity(new Intent(this, SettingsActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each time the tab becomes visible the truck is put at the current location, which is kept
	 * and sent to the server. Without a location the GPS prompt is shown instead.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("LATITUDE", String.valueOf(latitude));
			editor.putString("LONGITUDE", String.valueOf(longitude));
			// commit writes synchronously, so the stored pair is already saved before the map is
			// redrawn and the request below is sent.
			editor.commit();

			LatLng latLng = new LatLng(latitude, longitude);
			// Clearing first keeps a single truck marker on the map, however many times onStart
			// runs.
			mMap.clear();
			mMap.addMarker(new MarkerOptions().position(latLng)
					.title(preferences.getString("FOOD_TRUCK_NAME_KEY", ""))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_truck)));
			// The camera centres on the truck at zoom 15 with an animation rather than a jump.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

			UpdateLocationRequest request = new UpdateLocationRequest();
			request.setLatitude(String.valueOf(latitude));
			request.setLongitude(String.valueOf(longitude));
			// The request carries the same string forms that were just stored, so the server and
			// the preferences hold matching values.
			new UpdateLocationAsynckTask(this, request).execute();
		} else {
			// With no fix, the map keeps whatever it last showed, nothing is stored and nothing is
			// sent.
			gps.showAlertForGps();
		}
		// The analytics session opens on every start and closes in onStop, so the two calls stay
		// paired.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		if (exit) {
			finish();
		} else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			exit = true;
			// new Handler() binds to the main thread here, so exit is reset on the same thread
			// that reads it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);
		}
	}
}
