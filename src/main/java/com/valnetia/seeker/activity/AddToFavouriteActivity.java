/*
 * Shows the seeker's favourite trucks from the local MyTruckDao store in a list, with a bottom tab
 * bar that switches to the map, inbox or settings screens. A long press asks for confirmation,
 * drops the row from favTruckLIst and starts removeTruck, which posts the truck id with the stored
 * API key. On success it rewrites the local store with the server's remaining favourites and
 * rebuilds the adapter. favTruckLIst, truckIdTodel and responseCode are shared between the UI
 * thread and that background task: the id must be set before execute(), and responseCode is set in
 * doInBackground and acted on in onPostExecute.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.seeker.adapter.CustomAdapterForFavListItem;
import com.valnetia.seeker.models.FavTrucks;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

public class AddToFavouriteActivity extends ActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	private ImageView nearby, message, share;
	private ImageView setting;
	private TextView noFavorites;
	public ProgressDialog pDialog;
	private ListView listFavr;
	
	/**
	 * Name of the private SharedPreferences file that holds the API key, the unread message count
	 * and the seeker login flag.
	 */
	private static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	/**
	 * Set to the current instance in onCreate, so other code can reach the running favourites
	 * screen.
	 */
	public static Activity addTofav;
	/**
	 * Read from "API_KEY_FINAL" in onCreate and sent as the API header value on every delete
	 * request.
	 */
	private String apiValue;
	/**
	 * One builder is shared by showAlartDialog, so its Retry button can show the same dialog
	 * again.
	 */
	private AlertDialog.Builder alertDialog;
    private ArrayList<FavTrucks> favTruckLIst;
    public int responseCode;
    private CustomAdapterForFavListItem adapter;
    public int responseCodeForDel;
    private String truck_id, latitude, longitude;
    
    /**
     * Server id of the truck being deleted, written on long press and read by removeTruck and by
     * the local-store update after it.
     */
    public int truckIdTodel;
    /**
     * True only during the 3 second window after the first Back press.
     */
    private boolean exit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		
		// Only the custom view is shown, so the heading and Done button come from the custom
		// action bar layout.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_add_cuisine_item); 
		
		// These ids are looked up before setContentView, so they must come from the custom action
		// bar view just set.
		TextView txt = (TextView)findViewById(R.id.addCuisineHeading);
		Button done = (Button) findViewById(R.id.done);
		done.setVisibility(View.GONE);
		txt.setText("My Favorites");
		
		setContentView(R.layout.favorites);
		addTofav = this;
		nearby = (ImageView) findViewById(R.id.nearby);
		message = (ImageView) findViewById(R.id.message);
		share = (ImageView) findViewById(R.id.menu);
		setting = (ImageView) findViewById(R.id.setting);
		TextView msgCount = (TextView) findViewById(R.id.messageCount);
		noFavorites=(TextView)findViewById(R.id.no_favorites);
		msgCount.setVisibility(View.GONE);
		
		noFavorites.setVisibility(View.GONE);
		listFavr = (ListView) findViewById(R.id.listviewFav);
		
		nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
		message.setBackgroundResource(R.drawable.message_icon_normal);
		share.setBackgroundResource(R.drawable.my_favorites_icon_selected);
		setting.setBackgroundResource(R.drawable.settings_icon_normal);
		
		nearby.setOnClickListener(this);
		message.setOnClickListener(this);
		share.setOnClickListener(this);
		setting.setOnClickListener(this);
		favTruckLIst = new ArrayList<FavTrucks>();	
		
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		apiValue=preferences.getString("API_KEY_FINAL", null);
		
		listFavr.setOnItemClickListener(this);
		listFavr.setOnItemLongClickListener(this);
		// Replaces the empty list made above with the trucks saved in the local store; this is the
		// list the adapter and long press use.
		favTruckLIst=MyTruckDao.getInstance(this).getTruck();
		alertDialog=new AlertDialog.Builder(this);
		
		// An empty list shows the "no favorites" text, but the adapter is still attached below so
		// later refreshes reuse the same ListView.
		if(favTruckLIst.isEmpty()){
			noFavorites.setVisibility(View.VISIBLE);
		}
	          				
			CustomAdapterForFavListItem adapterForFavListItem = new CustomAdapterForFavListItem(
					AddToFavouriteActivity.this, favTruckLIst);
			listFavr.setAdapter(adapterForFavListItem);
			// "MsgCount" must be present, because equals is called on it; "0" hides the badge and
			// any other value is shown as the unread count.
			String countUnread=preferences.getString("MsgCount", null);
		if(countUnread.equals("0")){
			msgCount.setVisibility(View.GONE);
		}else{
			msgCount.setText(countUnread);
			msgCount.setVisibility(View.VISIBLE);
		}
			
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Each tab marks its own icon selected and the rest normal; every tab except favourites
		// then opens its screen.
		switch (v.getId()) {
		case R.id.nearby:
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);
			Intent intent = new Intent(this,
					SeekerMapActivity.class);
			// Clearing the task makes the new screen the only one on the stack; finish() and
			// overridePendingTransition(0, 0) switch screens without animation.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			break;
		// This is the favourites tab itself, so only the icons are reset and no screen is started.
		case R.id.menu:

			share.setBackgroundResource(R.drawable.my_favorites_icon_selected);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);
			break;

		case R.id.message:
			message.setBackgroundResource(R.drawable.message_icon_selected);
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);

			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			Intent inbox = new Intent(AddToFavouriteActivity.this,
					SeekerInboxMessageActivity.class);
			inbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(inbox);

			finish();
			overridePendingTransition(0, 0);

			break;

		case R.id.setting:
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_selected);
			Intent intent2 = new Intent(AddToFavouriteActivity.this,
					SeekerSettingsActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent2);
			finish();
			overridePendingTransition(0, 0);

			break;

		}

	}
	/**
	 * Uses the shared builder, so the title, message and buttons set here replace whatever it held
	 * before.
	 */
	private void showAlartDialog(Context context, String title, String message) {
		
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Retry checks the network again: while still offline the
										// same dialog is shown again; once online it just closes.
										boolean netConnectivity = ConnectivityController
												.isNetworkAvailable(AddToFavouriteActivity.this);
										if (netConnectivity) {
										} else {
											alertDialog
													.show();
										}

									}
								});

							alertDialog.setNegativeButton(
									"cancel",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											// on pressing cancel
											// button
											dialog.cancel();

										}
									});
							alertDialog.show();
		

		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Plain taps on a favourite row do nothing; deletion is reached only by long press.
		switch (parent.getId()) {

		case R.id.listviewFav:
			break;

		}
		
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		switch(parent.getId()){
		case R.id.listviewFav:
			// The id is stored before the dialog opens because removeTruck reads it from the
			// field, not from the row.
			truckIdTodel=favTruckLIst.get(position).getTruck_id();
			TextView textTitle = new TextView(this);
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        textTitle.setTextColor(Color.parseColor("#000000"));
	        textTitle.setGravity(Gravity.CENTER_HORIZONTAL
	                | Gravity.CENTER_VERTICAL);
	        textTitle.setPadding(0, 10, 0, 10);
	        textTitle.setText("Do you want to delete"+"\n"+"the selected truck?");
	        textTitle.setTextSize(18);
	        alertDialog.setCustomTitle(textTitle);  
	        alertDialog.setMessage(null);
			alertDialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									boolean netConnectivity = ConnectivityController
											.isNetworkAvailable(AddToFavouriteActivity.this);
									if (netConnectivity) {
										
										// The row is dropped from memory before the request; the
										// list on screen is not redrawn until onPostExecute sets a
										// new adapter.
										favTruckLIst.remove(position);
										new removeTruck().execute();
										
									} else {
										// Offline, nothing is removed and the list stays as it
										// was.
										showAlartDialog(
												AddToFavouriteActivity.this,"Internet connection", "There is either low or no internet connectivity.");
										
									}

									
								}
							});

						alertDialog.setNegativeButton(
								"Cancel",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										
									}
								});
						alertDialog.show();

			break;
		}
		
		// Returning true consumes the long press, so onItemClick is not also fired for the same
		// touch.
		return true;
	}
	
	
	/**
	 * Two Back presses within 3 seconds close the screen; for example, presses at 0 s and 2 s
	 * finish it, while presses at 0 s and 4 s each show the toast.
	 */
	public void onBackPressed() {
		if(exit){
			finish();
		}else{
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			exit=true;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					exit=false;
					
				}
			}, 3*1000);
		}
	}
	
	/**
	 * Example: favourites A (id 7) and B (id 9), long press on B: truckIdTodel is 9, POST
	 * truck_id=9; a 200 reply listing only A rewrites the store and the list to A.
	 */
	class removeTruck extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			pDialog = new ProgressDialog(AddToFavouriteActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The list is reset so it holds only the server's reply. After a 204 it stays empty;
			// after a failure onPostExecute reads the stored trucks again.
			favTruckLIst=new ArrayList<FavTrucks>();
			
				String urlRemoveFavTrucks = ConstantUtills.FOODTUCK_ROOT_PATH + "remove_from_favorite";
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost=new HttpPost(urlRemoveFavTrucks);
				// The header name comes from a string resource and its value is the stored API
				// key.
				httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("truck_id", String.valueOf(truckIdTodel)));
				
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					HttpResponse response = httpClient.execute(httpPost);
					// This code drives every branch of onPostExecute; any status other than 200
					// leaves the list empty here.
					responseCode = response.getStatusLine().getStatusCode();

					if (responseCode == 200) {
						String responseBody = EntityUtils.toString(response
								.getEntity(), "UTF-8");
						Log.d("Http Response:", response.toString());
						 JSONObject jobj = new JSONObject(responseBody);
						// Every entry needs truck_id, meal_category, latitude, longitude and
						// truck_name. A missing field throws JSONException, which counts as a
						// failed request.
						JSONArray fevourite_trucks=jobj.getJSONArray("favorite_trucks");
						for(int i = 0; i < fevourite_trucks.length(); i++) {
					        JSONObject c = fevourite_trucks.getJSONObject(i);
					        FavTrucks favTrucks=new FavTrucks();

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
					// Zero marks a parse or network failure, which onPostExecute reports with the
					// generic error alert.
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

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Nothing was deleted: the list shows the stored trucks again.
			if (responseCode != 200 && responseCode != 204) {
				favTruckLIst = MyTruckDao.getInstance(AddToFavouriteActivity.this).getTruck();
				listFavr.setAdapter(new CustomAdapterForFavListItem(AddToFavouriteActivity.this, favTruckLIst));
			}
			if(responseCode==200||responseCode==204){
				
					Toast.makeText(getApplicationContext(), "Truck has been deleted from your favorite list.", 3000).show();
					// A 204 carries no list, so favTruckLIst stays empty and the "no favorites"
					// text is shown.
					if(responseCode==204){
						noFavorites.setVisibility(View.VISIBLE);
						
					}
					
					// Deletes rows for this truck id, then saves the server's list, so the local
					// store matches the reply.
					MyTruckDao.getInstance(AddToFavouriteActivity.this).removeAllTruck(String.valueOf(truckIdTodel));
					MyTruckDao.getInstance(AddToFavouriteActivity.this).insertOrReplaceMyTruck(favTruckLIst);
					CustomAdapterForFavListItem adapterForFavListItem = new CustomAdapterForFavListItem(
							AddToFavouriteActivity.this, favTruckLIst);
					listFavr.setAdapter(adapterForFavListItem);
					
					
				
			}else if (responseCode == 401) {
				TextView textTitle = new TextView(AddToFavouriteActivity.this);
		        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddToFavouriteActivity.this);
		        textTitle.setTextColor(Color.parseColor("#000000"));
		        textTitle.setGravity(Gravity.CENTER_HORIZONTAL
		                | Gravity.CENTER_VERTICAL);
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
		                                	SharedPreferences.Editor edit=preferences.edit();
		 									edit.putInt("FLAG_KEY_For_SEEKER", 0);
		 									edit.commit();
		                                	Intent intentLogin=new Intent(AddToFavouriteActivity.this,HomeScreenActivity.class);
		                                	intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
		                        			startActivity(intentLogin);
		                        			finish();
		                                       
		                                }
		                        });
		        alertDialog.show();
		}else if(responseCode==500||responseCode==0){
			AlertDailog.showFeildVacentAlert(AddToFavouriteActivity.this,
					"Oops! Something went wrong. Please try again.", null);
		}
		}

	}
}
