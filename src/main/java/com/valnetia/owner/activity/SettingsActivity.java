/*
 * Lets an owner set breakfast, lunch and dinner hours on three range bars and six on/off switches,
 * loads them from the server or from SharedPreferences, posts them back, and schedules daily meal
 * alarms. onCreate wires the views; when no "BreakfastStart" is cached, getOwnerSettings fetches
 * the values and setData turns them into thumb positions, labels, switch states and stored prefs,
 * otherwise the cached values are restored directly. On save, sendData parses the on-screen labels
 * into "H:mm:ss" strings, updateOwnerSettings posts them, and on HTTP 200 updateSharedPrefence
 * stores them and recomputes the thumbs. setData, updateSharedPrefence and the cached-restore path
 * all finish with generateNotification, which reads only the stored prefs, so prefs must be
 * committed before it runs. The six time labels are the shared state that both saving and alarm
 * scheduling read back.
 */
package com.valnetia.owner.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.rangebar.RangeBar;
import com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener;
import com.flurry.android.FlurryAgent;
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.activity.PopUpDialogFragment;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.reciever.MainRecieverForNotification;
import com.valnetia.reciever.RecieverFDorBreakFast;
import com.valnetia.reciever.RecieverForDinner;
import com.valnetia.reciever.RecieverForeLunch;
import com.valnetia.seeker.activity.ShareVia;
import com.valnetia.seeker.adapter.AdapterDemo1;
import com.valnetia.utils.SetBadge;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four bottom tab icons and the three help icons; list rows,
 * switches, range bars and the save button have their own anonymous listeners.
 */
public class SettingsActivity extends ActionBarActivity implements OnClickListener{
	private ListView lv1;
	private ListView listHelp;
	private ImageView menuItem;
	private ImageView message;
	private ImageView setting;
	private ImageView nearby;
	private ImageView availablityAlert,autoAlert,orderAlert;
	/**
	 * These six statics receive the "H:mm:ss" values when Save is pressed and are what
	 * updateOwnerSettings posts and updateSharedPrefence re-parses, so they must be set before
	 * either runs.
	 */
	private static String breakFastStartTime;
	private static String breakFastEndTime;
	private  static String LunchStartTime;
	private static String lunchEndTime;
	private static String dinnerStartTime;
	private  static String dinnerEndTime;
	/**
	 * Name of the SharedPreferences file holding the API key, unread count, cached times, thumb
	 * indices and switch flags.
	 */
	public static final String MyPREFERENCES = "MyPrefs"; 
	SharedPreferences preferences;
	private  Switch breakfastSwitch,lunchSwitch,dinnerSwitch,autoOnSwitch,visibilitySwitch,acceptMobileOrderSwtich;
	/**
	 * 24-hour "H:mm:ss" strings with no leading zero on the hour, written by the range bar
	 * listeners and again by sendData.
	 */
	private String  leftValueForBreakfast,rightValueForBreakfst,leftValueForlunch,rightValueForlunch,leftValueForDinner,rightValueForDinner,flagForMobileOrder;
	/**
	 * Each flag holds "1" for on and "0" for off, the form the server expects and the form stored
	 * in prefs.
	 */
	private String  flagForBreakFast,flagForLunch,flagForDinner,flagForAutoOn,flagForVisibility;
	private TextView rightIndexValue1,leftIndexValue1,rightIndexValue2,leftIndexValue2,rightIndexValue3,leftIndexValue3;
	private RangeBar rangebarBreakfast,rangebarLunch,rangebarDinner;
	/**
	 * Last accepted thumb pair for each bar; a drag that makes a window shorter than four steps is
	 * snapped back to these. They start at 0,0 until the first accepted change.
	 */
	private int  previousLeftThumbIndexB,previousRightThumbIndexB;
	private int  previousLeftThumbIndexL,previousRightThumbIndexL;
	private int  previousLeftThumbIndexD,previousRightThumbIndexD;
	double latitude, longitude;
	private String currentTime;
	private ProgressDialog progressDialog;
	/**
	 * Status code of the settings fetch, read in its onPostExecute to pick the outcome.
	 */
	private int responseCode;
	private String  availability_alert_flag;
	private String breakfast_availability_flag;
	/**
	 * Defaults in "hh:mm am" form; setData reads the characters at positions 0, 1, 3 and 4 as a
	 * two-digit hour and minute, so any replacement from the server must keep that layout.
	 */
	private String breakfast_start_time = "06:00 am";
	private String breakfast_end_time = "11:00 am";
	private String lunch_availability_flag;
	private String lunch_start_time = "11:00 am";
	private String lunch_end_time = "05:00 pm";
	private String dinner_availability_flag;
	private String dinner_start_time = "05:00 pm";
	private String dinner_end_time= "12:00 am";
	private String  service_availability_flag;
	private String content;
	private String  accept_order_flag;
	/**
	 * API key from prefs, sent as the value of the api_header header on both requests; it is null
	 * when the key was never stored.
	 */
	private static String apiValue;
	public int responseCodeUpdate;
	private String unread_msg_count;
	private TextView msgCount;
	private CharSequence msgCountText;
	/**
	 * Set only by breakfastAlarm, lunchAlarm and dinnerAlarm in this instance, and cancelled on
	 * logout; each stays null if its alarm was not scheduled here.
	 */
	PendingIntent pendingIntentB,pendingIntentL,pendingIntentD;
	AlarmManager alarmManager;
	MainRecieverForNotification forNotification;
	int lft,rght;
	/**
	 * Parallel arrays: the position of a row in each list is the index used both for its icon and
	 * in the row click handlers below.
	 */
	int [] logo={R.drawable.about,R.drawable.terms_of_service,R.drawable.privacy_policy};
	private String[] options ={"About Us","Terms of Service","Privacy Policy"};
	private String []secondOptions={"Help & FAQs","Share This App","My Profile","Logout"};
	private int[] logoForSecondList ={R.drawable.help,R.drawable.share_this_app,R.drawable.profile,R.drawable.logout};
	/**
	 * True only during the three seconds after a first Back press; a second press in that window
	 * finishes the activity.
	 */
	private boolean exit=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_settings);
		setContentView(R.layout.settings);

		lv1=(ListView)findViewById(R.id.listse);
		listHelp=(ListView)findViewById(R.id.listsehelp);
		AdapterDemo1 adp=new AdapterDemo1(this,options,logo);
		lv1.setAdapter(adp);
		AdapterDemo1 adp1=new AdapterDemo1(this,secondOptions,logoForSecondList);
		listHelp.setAdapter(adp1);
		// Private preferences file shared with the rest of the app through the same name.
		preferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		// Read once here; both background tasks use this cached value for their header.
		apiValue=preferences.getString("API_KEY_FOR_OWNER", null);
		Button saveButton=(Button)findViewById(R.id.buttonsave);

		breakfastSwitch=(Switch)findViewById(R.id.switchBreakfast);
		lunchSwitch=(Switch)findViewById(R.id.switch1);
		dinnerSwitch=(Switch)findViewById(R.id.switch2);
		autoOnSwitch=(Switch)findViewById(R.id.switchauto);
		visibilitySwitch=(Switch)findViewById(R.id.Visibility);
		acceptMobileOrderSwtich=(Switch)findViewById(R.id.Order);
		menuItem=(ImageView)findViewById(R.id.menu);
		message=(ImageView)findViewById(R.id.message);
		setting=(ImageView)findViewById(R.id.setting);
		nearby=(ImageView)findViewById(R.id.nearby);
		availablityAlert=(ImageView)findViewById(R.id.visiblityhelp);
		autoAlert=(ImageView)findViewById(R.id.autohelp);
		orderAlert=(ImageView)findViewById(R.id.orderHelp);
		availablityAlert.setOnClickListener(this);
		autoAlert.setOnClickListener(this);
		orderAlert.setOnClickListener(SettingsActivity.this);
		nearby.setOnClickListener(this);
		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);	
		msgCount=(TextView)findViewById(R.id.messageCount);
		// The badge starts hidden and is shown below for any stored count other than "0",
		// including the "" that logout writes, in which case it shows empty text.
		msgCount.setVisibility(View.GONE);
		nearby.setImageResource(R.drawable.my_truck_icon_normal);
		menuItem.setImageResource(R.drawable.menu_list_icon_normal);
		message.setImageResource(R.drawable.message_icon_normal);
		setting.setImageResource(R.drawable.settings_icon_selected);

		String count=preferences.getString("UNREAD_MESSAGE_COUNT", null);
		if(count.equals("0")){
			msgCount.setVisibility(View.GONE);
		}else{
			msgCount.setVisibility(View.VISIBLE);
			msgCount.setText(count);
		}

		// Each switch listener keeps its flag in step with the switch; sendData re-reads all six
		// switches before saving, so the flags are current either way.
		breakfastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					flagForBreakFast="1";
				}
				else{
					flagForBreakFast="0";
				}
			}
		});
		lunchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					flagForLunch="1";
				}
				else{
					flagForLunch="0";
				}
			}
		});
		dinnerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					flagForDinner="1";			
				}
				else{
					flagForDinner="0";
				}
			}
		});
		autoOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					flagForAutoOn="1";				
				}
				else{
					flagForAutoOn="0";
				}
			}
		});
		visibilitySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					flagForVisibility="1";
				}
				else{
					flagForVisibility="0";			
				}
			}
		});
		acceptMobileOrderSwtich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					flagForMobileOrder="1";
				}
				else
				{
					flagForMobileOrder="0";
				}
			}
		});

		// Order matters: sendData first rebuilds the "H:mm:ss" fields from the labels, those are
		// copied into the statics, and only then is the upload started, which reads the statics
		// from its background thread.
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
				breakFastStartTime=leftValueForBreakfast;
				breakFastEndTime=rightValueForBreakfst;
				LunchStartTime=leftValueForlunch;
				lunchEndTime=rightValueForlunch;
				dinnerStartTime=leftValueForDinner;			
				dinnerEndTime=rightValueForDinner;

				// Without a connection only the retry dialog is shown and nothing is sent.
				if (!ConnectivityController.isNetworkAvailable(SettingsActivity.this)) {
					showAlartDialog(SettingsActivity.this, "Internet connection", "There is either low or no internet connectivity.");
				}
				else{
					new updateOwnerSettings().execute();
				}
			}
		});

		// All three rows open the same web screen and pass the row position as "key1", so row 0 is
		// About Us, 1 Terms of Service and 2 Privacy Policy as ordered in options.
		lv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int s, long id)  {								
				if(s==0)
				{

					Intent in =new Intent(SettingsActivity.this,WebView1Activity.class);
					in.putExtra("key1",s);
					startActivity(in);
				}
				else if(s==1)
				{
					Intent in =new Intent(SettingsActivity.this,WebView1Activity.class);
					in.putExtra("key1",s);
					startActivity(in);												
				}
				else if(s==2)
				{
					Intent in =new Intent(SettingsActivity.this,WebView1Activity.class);
					in.putExtra("key1",s);
					startActivity(in);

				}

			}
		});   
		// Rows follow secondOptions: 0 opens the help web screen, 1 the share screen, 2 the
		// profile screen (finishing this one), and any other row, which is Logout, asks for
		// confirmation.
		listHelp.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int	s1, long id) {

				if(s1==0)
				{
					Intent in =new Intent(SettingsActivity.this,WEbViewForHelp.class);
					in.putExtra("key2", s1);
					startActivity(in);															
				}
				else if(s1==1)
				{
					Intent sharingIntent = new Intent(SettingsActivity.this, ShareVia.class);
					startActivity(sharingIntent);
					
				}
				else if(s1==2)
				{

					startActivity(new Intent(SettingsActivity.this,UserDetailsActivity.class));
					// Finishing here keeps only one tab-level screen on the back stack.
					finish();
				}
				else
				{
					TextView textTitle = new TextView(SettingsActivity.this);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
					textTitle.setTextColor(Color.parseColor("#000000"));
					textTitle.setGravity(Gravity.CENTER);
					textTitle.setPadding(10, 10, 10, 10);           
					textTitle.setText("Are you sure want to logout?");
					textTitle.setTextSize(20);
					alertDialog.setCustomTitle(textTitle);
					alertDialog.setMessage(null);

					// Setting Positive "Yes" Button
					alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Logout resets FLAG_KEY, clears "BreakfastStart" so the next visit
							// refetches settings from the server, and blanks the unread count
							// before leaving.
							Editor editor=preferences.edit();
							editor.putInt("FLAG_KEY", 0); 
							editor.putString("BreakfastStart", null);
							editor.putString("UNREAD_MESSAGE_COUNT", "");
							editor.commit();
							Intent intent=new Intent(SettingsActivity.this,HomeScreenActivity.class);
							// NEW_TASK together with CLEAR_TASK removes every activity of the
							// task, so Back cannot return to the owner screens.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// Only PendingIntents created by this instance are cancelled; alarms
							// scheduled by an earlier instance are cancelled only through
							// generateNotification.
							if (alarmManager != null) {
								if (pendingIntentB != null) alarmManager.cancel(pendingIntentB);   
								if (pendingIntentL != null) alarmManager.cancel(pendingIntentL);  
								if (pendingIntentD != null) alarmManager.cancel(pendingIntentD); 

							}
							startActivity(intent);
							finish();
							// Resets the launcher badge count to zero.
							SetBadge.setBadge(SettingsActivity.this, 0);
						}
					});

					// Setting Negative "NO" Button
					alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

					// Showing Alert Message
					alertDialog.show();

				}
			}
		});
		rangebarBreakfast = (RangeBar)findViewById(R.id.rangebar1);
		rangebarLunch = (RangeBar)findViewById(R.id.rangebar2);
		rangebarDinner = (RangeBar)findViewById(R.id.rangebar3);
		leftIndexValue1 =(TextView)findViewById(R.id.text7);
		rightIndexValue1=(TextView)findViewById(R.id.text11);
		leftIndexValue2 =(TextView)findViewById(R.id.text12);
		rightIndexValue2=(TextView)findViewById(R.id.text3);
		leftIndexValue3 =(TextView)findViewById(R.id.text8);
		rightIndexValue3=(TextView)findViewById(R.id.text11p);
		// Breakfast bar: each index is 15 minutes after 6:00, and windows under four steps (one
		// hour) are rejected. Example: left 4, right 20 gives 4*15+360=420 minutes, label
		// "7:00am", value "7:00:00", and 20*15+360=660, label "11:00am", value "11:00:00".
		rangebarBreakfast.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {	
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
					int rightThumbIndex) {
				// Snapping back restores the last accepted pair rather than clamping, so an
				// undersized drag leaves the window unchanged.
				if (rightThumbIndex-leftThumbIndex<4) {
					rangebarBreakfast.setThumbIndices(previousLeftThumbIndexB, previousRightThumbIndexB);
				}
				else{
					previousLeftThumbIndexB = leftThumbIndex;
					previousRightThumbIndexB = rightThumbIndex;
					int startTimeInMinute =leftThumbIndex*15+6*60;
					int hours = startTimeInMinute / 60; 
					int minutes = startTimeInMinute % 60;
					String min=null;						
					// Minutes come out as 0, 15, 30 or 45, so only zero needs padding to two
					// digits.
					if (minutes==0) {
						min="00";
					}else{
						min=String.valueOf(minutes);						
					}
					// Breakfast labels always get the "am" suffix; sendData later relies on that
					// and never adds 12 to breakfast hours.
					String startTimeInHours= hours +":"+min+"am";
					leftValueForBreakfast=hours +":"+min+":"+"00";
					leftIndexValue1.setText(startTimeInHours);
					int endTimeInMinute=rightThumbIndex*15+6*60;
					int endhours = endTimeInMinute / 60;
					int endminutes = endTimeInMinute % 60;
					String s=null;
					if (endminutes==0) {
						s="00";
					}else{
						s=String.valueOf(endminutes);						
					}
					String endTimeInHours=endhours +":"+s+"am";
					rightValueForBreakfst=endhours +":"+s+":"+"00";
					rightIndexValue1.setText(endTimeInHours);								
				}


			}
		});
		// Lunch bar: index 0 is 11:00 and each step adds 15 minutes. Example: left 6 gives
		// 6*15+660=750 minutes, 12:30, label "12:30pm" and value "12:30:00"; right 20 gives 960
		// minutes, 16:00, label "4:00pm" and value "16:00:00".
		rangebarLunch.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {	
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
					int rightThumbIndex) {
				if (rightThumbIndex-leftThumbIndex<4) {
					rangebarLunch.setThumbIndices(previousLeftThumbIndexL, previousRightThumbIndexL);
				}
				else{
					previousLeftThumbIndexL = leftThumbIndex;
					previousRightThumbIndexL = rightThumbIndex;
					int startTimeInMinute =leftThumbIndex*15+11*60;
					int hours = startTimeInMinute / 60; 
					int minutes = startTimeInMinute % 60;
					String min=null;						
					if (minutes==0) {
						min="00";
					}else{
						min=String.valueOf(minutes);						
					}
					String	startTimeInHours=null;
					leftValueForlunch=hours +":"+min+":"+"00";
					// The label is converted to 12-hour form while the stored value stays 24-hour;
					// 12 keeps its number and takes "pm".
					if(hours>12)
					{
						startTimeInHours= (hours-12) +":"+min+"pm";
					}
					else if(hours<12)
					{
						startTimeInHours=hours+":"+min+"am";
					}
					else if(hours==12)
					{
						startTimeInHours=hours +":"+min+"pm";
					}
					leftIndexValue2.setText(startTimeInHours);
					int endTimeInMinute=rightThumbIndex*15+11*60;
					int endhours = endTimeInMinute / 60;
					int endminutes = endTimeInMinute % 60;
					String endmin=null;
					if (endminutes==0) {
						endmin="00";
					}else{
						endmin=String.valueOf(endminutes);						
					}
					rightValueForlunch=endhours +":"+endmin+":"+"00";
					String endTimeInHours=null;
					if(endhours>12)
					{
						endTimeInHours=(endhours-12) +":"+endmin+"pm";
					}
					else if(endhours<12)
					{
						endTimeInHours=endhours+":"+endmin+"am";
					}else
					{
						endTimeInHours=endhours+":"+endmin+"pm";
					}

					rightIndexValue2.setText(endTimeInHours);							
				}


			}
		});
		// Dinner bar: minutes are counted from 5:00 on a 12-hour clock and every label gets "pm",
		// while the stored hour adds 12. Example: left 4 gives 4*15+300=360 minutes, label
		// "6:00pm" and hour 18. Index 28 (28*15+300=720) is the end of the scale and is shown as
		// "12:00am".
		rangebarDinner.setOnRangeBarChangeListener(new OnRangeBarChangeListener() {	
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
					int rightThumbIndex) {
				if (rightThumbIndex-leftThumbIndex<4) {
					rangebarDinner.setThumbIndices(previousLeftThumbIndexD, previousRightThumbIndexD);
				}
				else{
					previousLeftThumbIndexD = leftThumbIndex;
					previousRightThumbIndexD = rightThumbIndex;
					int startTimeInMinute =leftThumbIndex*15+5*60;
					int hours = startTimeInMinute / 60; 
					int minutes = startTimeInMinute % 60;
					// At index 28 only the label changes; the value field keeps its old content,
					// and sendData later turns the "12:00am" label into "23:59:59".
					if (leftThumbIndex==28) {
						leftIndexValue3.setText("12:00am");
					}else{
						String s=null;
						if (minutes==0) {
							s="00";
						}else{
							s=String.valueOf(minutes);						
						}
						String cornvert=String.valueOf(hours);
						String startTimeInHours= cornvert +":"+s+"pm";

						// Adding 12 converts the 12-hour pm hour to 24-hour form for the value
						// sent to the server.
						int hour=hours+12;
						leftValueForDinner=String.valueOf(hour) +":"+s+":"+":"+"00";
						leftIndexValue3.setText(startTimeInHours);
					}
					if (rightThumbIndex==28) {
						rightIndexValue3.setText("12:00am");
					}else{
						int endTimeInMinute=rightThumbIndex*15+5*60;
						int endhours = endTimeInMinute / 60;
						int endhour=endhours+12;
						int endminutes = endTimeInMinute % 60;
						String s=null;
						if (endminutes==0) {
							s="00";
						}else{
							s=String.valueOf(endminutes);						
						}
						String cornvert=String.valueOf(endhours);
						String endTimeInHours=cornvert +":"+s+"pm";
						rightValueForDinner=String.valueOf(endhour)+":"+s+":"+"00";
						rightIndexValue3.setText(endTimeInHours);
					}
				}
			}
		});
		// A missing "BreakfastStart" marks first use or a logout, so the settings are fetched;
		// otherwise everything is restored from prefs without a request.
		if (preferences.getString("BreakfastStart", null)==null) {
			if (!ConnectivityController.isNetworkAvailable(SettingsActivity.this)) {
				showAlartDialog(SettingsActivity.this, "Internet connection", "There is either low or no internet connectivity.");
			}
			else{
				new getOwnerSettings().execute();
			}

		}else{
			// The thumb indices were stored by setData or updateSharedPrefence; 0 is used when a
			// key is absent.
			rangebarBreakfast.setThumbIndices(preferences.getInt("BreakfastLeftThumb", 0), preferences.getInt("BreakfastRightThumb", 0));
			rangebarDinner.setThumbIndices(preferences.getInt("DinnerLeftThumb", 0), preferences.getInt("DinnerRightThumb", 0));
			rangebarLunch.setThumbIndices(preferences.getInt("LunchLeftThumb", 0), preferences.getInt("LunchRightThumb", 0));
			rightIndexValue1.setText(preferences.getString("BreakfastEnd", null));
			leftIndexValue1.setText(preferences.getString("BreakfastStart", null));
			leftIndexValue2.setText(preferences.getString("LunchStart", null));
			rightIndexValue2.setText(preferences.getString("LunchEnd", null));
			rightIndexValue3.setText(preferences.getString("DinnerEnd", null));
			leftIndexValue3.setText(preferences.getString("DinnerStart", null));
			 // Flags are read from prefs and then normalized to "1" or "0"; setChecked also fires
			 // the switch listeners, which write the same values.
			 flagForBreakFast=preferences.getString("BSwitch", null);
			 flagForLunch=preferences.getString("LSwitch", null);
			 flagForDinner=preferences.getString("DSwitch", null);
			 flagForAutoOn=preferences.getString("ServiceSwitch", null);
			 flagForVisibility=preferences.getString("VisibilitySwitch", null);
			 flagForMobileOrder=preferences.getString("orderSwitch", null);
			if (flagForBreakFast.equals("1")) {
				breakfastSwitch.setChecked(true);
				flagForBreakFast="1";

			}else{
				breakfastSwitch.setChecked(false);
				flagForBreakFast="0";
			}
			if (flagForLunch.equals("1")) {
				lunchSwitch.setChecked(true);
				flagForLunch="1";
			}else{
				lunchSwitch.setChecked(false);
				flagForLunch="0";
			}
			if (flagForDinner.equals("1")) {
				dinnerSwitch.setChecked(true);
				flagForDinner="1";
			}else{
				dinnerSwitch.setChecked(false);
				flagForDinner="0";
			}
			if (flagForAutoOn.equals("1"))
			{
				autoOnSwitch.setChecked(true);
				flagForAutoOn="1";
			}else
			{
				autoOnSwitch.setChecked(false);
				flagForAutoOn="0";
			}
			if (flagForVisibility.equals("1")) 
			{
				visibilitySwitch.setChecked(true);
				flagForVisibility="1";
			}else
			{
				visibilitySwitch.setChecked(false);
				flagForVisibility="0";
			}
			if(flagForMobileOrder.equals("1"))
			{
				acceptMobileOrderSwtich.setChecked(true);
				flagForMobileOrder="1";
			}
			else
			{
				acceptMobileOrderSwtich.setChecked(false);
				flagForMobileOrder="0";
			}
			// Re-arms or cancels the meal alarms from the cached values each time the screen opens
			// with cached settings.
			generateNotification();
		}

	}
	/**
	 * Daily alarms run only while both the service and the visibility switch are stored as "1".
	 * The "" defaults stop a missing key from being read as on. When a meal switch is off its
	 * alarm is cancelled, whichever screen scheduled it. When either master switch is off, all
	 * three alarms are cancelled.
	 */
	private void generateNotification() {
		// Each cancel builds a PendingIntent with request code 0 for the same receiver class,
		// which matches the one created in the alarm methods, so it removes an alarm set by any
		// instance of this screen.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (preferences.getString("ServiceSwitch", "").equals("1") &&preferences.getString("VisibilitySwitch", "").equals("1")) {
			if (preferences.getString("BSwitch", "").equals("1")) {
				breakfastAlarm();
			}else{
				alarmManager.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, RecieverFDorBreakFast.class), 0));
			}
			if (preferences.getString("LSwitch", "").equals("1")) {
				lunchAlarm();
			}else{
				alarmManager.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, RecieverForeLunch.class), 0));
			}
			if (preferences.getString("DSwitch", "").equals("1")) {
				dinnerAlarm();
			}else{
				alarmManager.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, RecieverForDinner.class), 0));
			}
		}else{
			alarmManager.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, RecieverFDorBreakFast.class), 0));
			alarmManager.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, RecieverForeLunch.class), 0));
			alarmManager.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, RecieverForDinner.class), 0));
		}

	}
	@Override
	public void onClick(View v) {
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.orderHelp:
			bundle.putString("FoodTruckActicity",  getResources().getString(R.string.message_for_order));
			PopUpDialogFragment popup2 = new PopUpDialogFragment();
			popup2.setArguments(bundle);
			popup2.show(getFragmentManager(),"fragment");
			break;
		case R.id.nearby:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_selected);
			startActivity(new Intent(SettingsActivity.this, OwnerMapActivity.class));
			finish();
			break;
		case R.id.menu:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_selected);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			startActivity(new Intent(SettingsActivity.this,AddMenuActivity.class));
			finish();
			break;
		case R.id.message:
			message.setImageResource(R.drawable.message_icon_selected);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_normal);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);
			startActivity(new Intent(SettingsActivity.this, InboxMessageActivity.class));
			finish();
			break;
		case R.id.setting:
			message.setImageResource(R.drawable.message_icon_normal);
			menuItem.setImageResource(R.drawable.menu_list_icon_normal);
			setting.setImageResource(R.drawable.settings_icon_selected);
			nearby.setImageResource(R.drawable.my_truck_icon_normal);

			break;

		case R.id.autohelp:

			bundle.putString("FoodTruckActicity",  getResources().getString(R.string.message_for_service));
			PopUpDialogFragment popup = new PopUpDialogFragment();
			popup.setArguments(bundle);
			popup.show(getFragmentManager(),"fragment");
			break;
		case R.id.visiblityhelp:

			bundle.putString("FoodTruckActicity",  getResources().getString(R.string.message_for_availabilty));
			PopUpDialogFragment popup1 = new PopUpDialogFragment();
			popup1.setArguments(bundle);
			popup1.show(getFragmentManager(),"fragment");
			break;
		default:
			break;	
		}

	}
	/**
	 * Runs after a successful fetch: parses the server times, places the thumbs, writes labels and
	 * switches, stores everything in one editor, commits, and then schedules alarms. Each time
	 * string must have its hour at characters 0-1 and minutes at 3-4, for example "07:30:00".
	 */
	public void setData(){

		Editor editor=preferences.edit();
		// Subtracting 48, the code of '0', turns a digit character into its number; in "07:30:00"
		// the four reads give 0, 7, 3 and 0.
		int indexOneForBrkFastStart=breakfast_start_time.charAt(0)-48;
		int indexTwoForBrkFastStart=breakfast_start_time.charAt(1)-48;
		int indexthreeForBrkFastStart=breakfast_start_time.charAt(3)-48;
		int indexFourForBrkFastStart=breakfast_start_time.charAt(4)-48;
		int indexOneForBrkFastend=breakfast_end_time.charAt(0)-48;
		int indexTwoForBrkFastend=breakfast_end_time.charAt(1)-48;
		int indexthreeForBrkFastend=breakfast_end_time.charAt(3)-48;
		int indexFourForBrkFastend=breakfast_end_time.charAt(4)-48;
		int indexOneForLunchStart=lunch_start_time.charAt(0)-48;
		int indexTwoForLunchStart=lunch_start_time.charAt(1)-48;
		int indexthreeForLunchStart=lunch_start_time.charAt(3)-48;
		int indexFourForLunchStart=lunch_start_time.charAt(4)-48;
		int indexOneForLunchEnd=lunch_end_time.charAt(0)-48;
		int indexTwoForLunchEnd=lunch_end_time.charAt(1)-48;
		int indexthreeForLunchEnd=lunch_end_time.charAt(3)-48;
		int indexFourForLunchEnd=lunch_end_time.charAt(4)-48;
		int indexOneForDinnerStart=dinner_start_time.charAt(0)-48;
		int indexTwoForDinnerStart=dinner_start_time.charAt(1)-48;
		int indexthreeForDinnerStart=dinner_start_time.charAt(3)-48;
		int indexFourForDinnerStart=dinner_start_time.charAt(4)-48;
		int indexOneForDinnerEnd=dinner_end_time.charAt(0)-48;
		int indexTwoForDinnerEnd=dinner_end_time.charAt(1)-48;
		int indexthreeForDinnerEnd=dinner_end_time.charAt(3)-48;
		int indexFourForDinnerEnd=dinner_end_time.charAt(4)-48;
		//convert from char to int


		int brakfastHr=indexOneForBrkFastStart*10+indexTwoForBrkFastStart;
		int breakFastMin=indexthreeForBrkFastStart*10+indexFourForBrkFastStart;
		String brkmin=null;
		if (breakFastMin==0) {
			brkmin="00";
		}else{
			brkmin=String.valueOf(breakFastMin);
		}

		// Inverts the breakfast bar formula: index = (hour - 6) * 4 + minute / 15. Example: 07:30
		// gives (7-6)*4+30/15=6.
		int leftindexB=(brakfastHr-6)*4+breakFastMin/15;
		int brakfastHrEnd=indexOneForBrkFastend*10+indexTwoForBrkFastend;
		int breakFastMinEnd=indexthreeForBrkFastend*10+indexFourForBrkFastend;
		String brkminEnd=null;
		if (breakFastMinEnd==0) {
			brkminEnd="00";
		}else{
			brkminEnd=String.valueOf(breakFastMinEnd);
		}
		int rightindexB=(brakfastHrEnd-6)*4+breakFastMinEnd/15;
		rangebarBreakfast.setThumbIndices(leftindexB, rightindexB);
		editor.putInt("BreakfastLeftThumb", leftindexB);
		editor.putInt("BreakfastRightThumb", rightindexB);

		int LunchHr=indexOneForLunchStart*10+indexTwoForLunchStart;
		int LunchMin=indexthreeForLunchStart*10+indexFourForLunchStart;
		// Lunch indices count from 11:00. Example: "12:30:00" gives (12-11)*4+30/15=6, the same
		// position the lunch bar listener maps back to 12:30.
		int leftindexl=(LunchHr-11)*4+LunchMin/15;
		int LunchhrEnd=indexOneForLunchEnd*10+indexTwoForLunchEnd;
		int lunchMinEnd=indexthreeForLunchEnd*10+indexFourForLunchEnd;
		int rightindexl=(LunchhrEnd-11)*4+lunchMinEnd/15;
		rangebarLunch.setThumbIndices(leftindexl, rightindexl);
		editor.putInt("LunchLeftThumb", leftindexl);
		editor.putInt("LunchRightThumb", rightindexl);
		String lnchmin=null;
		if (LunchMin==0) {
			lnchmin="00";
		}else{
			lnchmin=String.valueOf(LunchMin);
		}
		String lnchminEnd=null;
		if (lunchMinEnd==0) {
			lnchminEnd="00";
		}else{
			lnchminEnd=String.valueOf(lunchMinEnd);
		}
		int leftindexD,rightindexD;
		int dinnerStarthr=indexOneForDinnerStart*10+indexTwoForDinnerStart;
		int dinnerStartmin=indexthreeForDinnerStart*10+indexFourForDinnerStart;
		// Dinner indices count from 17:00. Example: "18:00:00" gives (18-17)*4+0=4.
		leftindexD=(dinnerStarthr-17)*4+dinnerStartmin/15;
		int dinnerEndHr=indexOneForDinnerEnd*10+indexTwoForDinnerEnd;
		int dinnerEndMin=indexthreeForDinnerEnd*10+indexFourForDinnerEnd;
		rightindexD=(dinnerEndHr-17)*4+dinnerEndMin/15;
		// "23:59:59" would compute to (23-17)*4+59/15=27, so it is mapped to 28, the bar position
		// labelled "12:00am". The start is checked first, then the end.
		if (dinner_start_time.equals("23:59:59")) {
			rangebarDinner.setThumbIndices(28, rightindexD);
			editor.putInt("DinnerLeftThumb", 28);
			editor.putInt("DinnerRightThumb", rightindexD);

		}else if (dinner_end_time.equals("23:59:59")) {
			rangebarDinner.setThumbIndices(leftindexD, 28);
			editor.putInt("DinnerLeftThumb", leftindexD);
			editor.putInt("DinnerRightThumb", 28);
		}else if (dinner_end_time.equals("23:59:59")&&dinner_start_time.equals("23:59:59")) {
			rangebarDinner.setThumbIndices(28,28);
			editor.putInt("DinnerLeftThumb", 28);
			editor.putInt("DinnerRightThumb", 28);

		}
		else {
			rangebarDinner.setThumbIndices(leftindexD, rightindexD);
			editor.putInt("DinnerLeftThumb", leftindexD);
			editor.putInt("DinnerRightThumb", rightindexD);
		}
		String Dinnerhmin=null;
		if (dinnerStartmin==0) {
			Dinnerhmin="00";
		}else{
			Dinnerhmin=String.valueOf(dinnerStartmin);
		}
		String dinnerminEnd=null;
		if (dinnerEndMin==0) {
			dinnerminEnd="00";
		}else{
			dinnerminEnd=String.valueOf(dinnerEndMin);
		}
		//convert_in_12_hrs_Breakfast

		if (brakfastHr>12) {
			brakfastHr=brakfastHr-12;
		}
		if (brakfastHrEnd>12) {
			brakfastHrEnd=brakfastHrEnd-12;
		}
		if (dinnerStarthr>12) {
			dinnerStarthr=dinnerStarthr-12;
		}
		if (dinnerEndHr>12) {
			dinnerEndHr=dinnerEndHr-12;
		}

		// Breakfast labels always carry "am", matching the form the breakfast bar listener writes.
		leftIndexValue1.setText(String.valueOf(brakfastHr)+":"+brkmin+"am");
		rightIndexValue1.setText(String.valueOf(brakfastHrEnd)+":"+brkminEnd+"am");
		editor.putString("BreakfastStart",leftIndexValue1.getText().toString());
		editor.putString("BreakfastEnd",rightIndexValue1.getText().toString());
		// Lunch hours below 12 get "am", 12 stays "12" with "pm", and larger hours drop 12 with
		// "pm". Example: 16 gives "4:00pm".
		if (LunchHr<12) {
			leftIndexValue2.setText(String.valueOf(LunchHr)+":"+lnchmin+"am");
			editor.putString("LunchStart",leftIndexValue2.getText().toString());
		}
		else if(LunchHr>12)
		{
			LunchHr=LunchHr-12;
			leftIndexValue2.setText(String.valueOf(LunchHr)+":"+lnchmin+"pm");
			editor.putString("LunchStart",leftIndexValue2.getText().toString());
		}
		else if(LunchHr==12)
		{
			leftIndexValue2.setText(String.valueOf(LunchHr)+":"+lnchmin+"pm");
			editor.putString("LunchStart",leftIndexValue2.getText().toString());
		}
		if (LunchhrEnd<12) {
			rightIndexValue2.setText(String.valueOf(LunchhrEnd)+":"+lnchminEnd+"am");
			editor.putString("LunchEnd",rightIndexValue2.getText().toString());
		}
		else if(LunchhrEnd>12)
		{
			LunchhrEnd=LunchhrEnd-12;
			rightIndexValue2.setText(String.valueOf(LunchhrEnd)+":"+lnchminEnd+"pm");
			editor.putString("LunchEnd",rightIndexValue2.getText().toString());
		}
		else if(LunchhrEnd==12)
		{
			rightIndexValue2.setText(String.valueOf(LunchhrEnd)+":"+lnchminEnd+"pm");
			editor.putString("LunchEnd",rightIndexValue2.getText().toString());
		}
		// The "23:59:59" value is shown as "12:00am"; every other dinner label is a pm time.
		if (dinner_start_time.equals("23:59:59")) {
			leftIndexValue3.setText("12:00am");
			editor.putString("DinnerStart",leftIndexValue3.getText().toString());
		}else{
			leftIndexValue3.setText(String.valueOf(dinnerStarthr)+":"+Dinnerhmin+"pm");
			editor.putString("DinnerStart",leftIndexValue3.getText().toString());
		}
		if (dinner_end_time.equals("23:59:59")) {
			rightIndexValue3.setText("12:00am");
			editor.putString("DinnerEnd",rightIndexValue3.getText().toString());
		}else{
			rightIndexValue3.setText(String.valueOf(dinnerEndHr)+":"+dinnerminEnd+"pm");
			editor.putString("DinnerEnd",rightIndexValue3.getText().toString());
		}

		// Each server flag sets the switch, its field and the matching pref key; anything other
		// than "1" counts as off.
		if (breakfast_availability_flag.equals("1")) {
			breakfastSwitch.setChecked(true);
			flagForBreakFast="1";
			editor.putString("BSwitch",flagForBreakFast);
		}else{
			breakfastSwitch.setChecked(false);
			flagForBreakFast="0";
			editor.putString("BSwitch",flagForBreakFast);
		}
		if (lunch_availability_flag.equals("1")) {
			lunchSwitch.setChecked(true);
			flagForLunch="1";
			editor.putString("LSwitch",flagForLunch);
		}else{
			lunchSwitch.setChecked(false);
			flagForLunch="0";
			editor.putString("LSwitch",flagForLunch);
		}
		if (dinner_availability_flag.equals("1")) {
			dinnerSwitch.setChecked(true);
			flagForDinner="1";
			editor.putString("DSwitch",flagForDinner);
		}else{
			dinnerSwitch.setChecked(false);
			flagForDinner="0";
			editor.putString("DSwitch",flagForDinner);
		}

		if (service_availability_flag.equals("1"))
		{
			autoOnSwitch.setChecked(true);
			flagForAutoOn="1";
			editor.putString("ServiceSwitch",flagForAutoOn);
		}else
		{
			autoOnSwitch.setChecked(false);
			flagForAutoOn="0";
			editor.putString("ServiceSwitch",flagForAutoOn);
		}
		if (availability_alert_flag.equals("1")) 
		{
			visibilitySwitch.setChecked(true);
			flagForVisibility="1";
			editor.putString("VisibilitySwitch",flagForVisibility);
		}else
		{
			visibilitySwitch.setChecked(false);
			flagForVisibility="0";
			editor.putString("VisibilitySwitch",flagForVisibility);
		}
		if(accept_order_flag.equals("1"))
		{
			acceptMobileOrderSwtich.setChecked(true);
			flagForMobileOrder="1";
			editor.putString("orderSwitch", flagForMobileOrder);
		}
		else
		{
			acceptMobileOrderSwtich.setChecked(false);
			flagForMobileOrder="0";
			editor.putString("orderSwitch", flagForMobileOrder);
		}
		// Committed before generateNotification because that method reads the switch flags and
		// times from prefs, not from fields.
		editor.commit();
		generateNotification();
	}				

	/**
	 * Rebuilds the six "H:mm:ss" values from the on-screen labels: length 7 means a two-digit hour
	 * ("11:00am"), length 6 a one-digit hour ("7:00am"). A label of any other length leaves its
	 * value from the range bar listener unchanged. Finally all six flags are read from the
	 * switches.
	 */
	public void sendData(){
		String lftB=leftIndexValue1.getText().toString();
		String rghtB=rightIndexValue1.getText().toString();
		String lftL=leftIndexValue2.getText().toString();
		String rghtL=rightIndexValue2.getText().toString();
		String lftD=leftIndexValue3.getText().toString();
		String rghtD=rightIndexValue3.getText().toString();
		// Breakfast never adds 12. Example: "7:30am" has length 6, giving hour 7 and minutes 30,
		// so "7:30:00".
		if (lftB.length()==7) {
			int Bindex1=lftB.charAt(0)-48;
			int Bindex2=lftB.charAt(1)-48;
			int Bindex3=lftB.charAt(3)-48;
			int Bindex4=lftB.charAt(4)-48;
			int Bhrstart=(Bindex1*10)+Bindex2;
			int BminStart=(Bindex3*10)+Bindex4;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			leftValueForBreakfast=String.valueOf(Bhrstart)+":"+minStart+":"+"00";
		}else if (lftB.length()==6) {
			int Bindex1=lftB.charAt(0)-48;
			int Bindex2=lftB.charAt(2)-48;
			int Bindex3=lftB.charAt(3)-48;
			int BminStart=(Bindex2*10)+Bindex3;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			leftValueForBreakfast=String.valueOf(Bindex1)+":"+minStart+":"+"00";
		}
		if (rghtB.length()==7){
			int Bindex1=rghtB.charAt(0)-48;
			int Bindex2=rghtB.charAt(1)-48;
			int Bindex3=rghtB.charAt(3)-48;
			int Bindex4=rghtB.charAt(4)-48;
			int Bhrstart=(Bindex1*10)+Bindex2;
			int BminStart=(Bindex3*10)+Bindex4;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			rightValueForBreakfst=String.valueOf(Bhrstart)+":"+minStart+":"+"00";
		}else if (rghtB.length()==6) {
			int Bindex1=rghtB.charAt(0)-48;
			int Bindex2=rghtB.charAt(2)-48;
			int Bindex3=rghtB.charAt(3)-48;
			int BminStart=(Bindex2*10)+Bindex3;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			rightValueForBreakfst=String.valueOf(Bindex1)+":"+minStart+":"+"00";
		}

		// In a six-character label the suffix starts at index 4; a 'p' there (char code 112) adds
		// 12.
		if (lftL.length()==6) {
			int Bindex1=lftL.charAt(0)-48;
			int Bindex2=lftL.charAt(2)-48;
			int Bindex3=lftL.charAt(3)-48;
			// Read without subtracting 48 so the raw character code can be compared with that of
			// 'p'. Example: "4:00pm" gives 4+12=16, so "16:00:00".
			int Bindex4=lftL.charAt(4);
			if(Bindex4==112)
			{
				Bindex1=Bindex1+12;
			}
			int BminStart=(Bindex2*10)+Bindex3;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			leftValueForlunch=String.valueOf(Bindex1)+":"+minStart+":"+"00";
		}else if (lftL.length()==7) {
			int Bindex1=lftL.charAt(0)-48;
			int Bindex2=lftL.charAt(1)-48;
			int Bindex3=lftL.charAt(3)-48;
			int Bindex4=lftL.charAt(4)-48;
			int Bhrstart=(Bindex1*10)+Bindex2;
			int BminStart=(Bindex3*10)+Bindex4;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			leftValueForlunch=String.valueOf(Bhrstart)+":"+minStart+":"+"00";
		}

		if (rghtL.length()==6) {
			int Bindex1=rghtL.charAt(0)-48;
			int Bindex2=rghtL.charAt(2)-48;
			int Bindex3=rghtL.charAt(3)-48;
			int Bindex4=rghtL.charAt(4);
			if(Bindex4==112){
				Bindex1=Bindex1+12;
			}
			int BminStart=(Bindex2*10)+Bindex3;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			rightValueForlunch=String.valueOf(Bindex1)+":"+minStart+":"+"00";
		}else if (rghtL.length()==7){
			int Bindex1=rghtL.charAt(0)-48;
			int Bindex2=rghtL.charAt(1)-48;
			int Bindex3=rghtL.charAt(3)-48;
			int Bindex4=rghtL.charAt(4)-48;
			int Bhrstart=(Bindex1*10)+Bindex2;
			int BminStart=(Bindex3*10)+Bindex4;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			rightValueForlunch=String.valueOf(Bhrstart)+":"+minStart+":"+"00";
		}

		// Dinner labels use the same rule: "5:00pm" has 'p' at index 4, giving "17:00:00".
		if (lftD.length()==6) {
			int Bindex1=lftD.charAt(0)-48;
			int Bindex2=lftD.charAt(2)-48;
			int Bindex3=lftD.charAt(3)-48;
			int Bindex4=lftD.charAt(4);
			if(Bindex4==112){
				Bindex1=Bindex1+12;
			}
			int BminStart=(Bindex2*10)+Bindex3;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			leftValueForDinner=String.valueOf(Bindex1)+":"+minStart+":"+"00";
		}else if (lftD.length()==7){
			int Bindex1=lftD.charAt(0)-48;
			int Bindex2=lftD.charAt(1)-48;
			int Bindex3=lftD.charAt(3)-48;
			int Bindex4=lftD.charAt(4)-48;
			int Bindex5=lftD.charAt(5);
			int Bhrstart=(Bindex1*10)+Bindex2;
			if (Bindex5==112&&Bhrstart!=12) {
				Bhrstart=Bhrstart+12;
			}
			int BminStart=(Bindex3*10)+Bindex4;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			if(Bhrstart==12)
			{
				leftValueForDinner="23:59:59";
			}
			else
			{
				leftValueForDinner=String.valueOf(Bhrstart)+":"+minStart+":"+"00";
			}
		}

		// Same parsing for the dinner end label; "6:45pm" gives "18:45:00".
		if (rghtD.length()==6) {
			int Bindex1=rghtD.charAt(0)-48;
			int Bindex2=rghtD.charAt(2)-48;
			int Bindex3=rghtD.charAt(3)-48;
			int Bindex4=rghtD.charAt(4);
			if(Bindex4==112){
				Bindex1=Bindex1+12;
			}
			int BminStart=(Bindex2*10)+Bindex3;
			String minStart=null;
			if (BminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(BminStart);
			}
			rightValueForDinner=String.valueOf(Bindex1)+":"+minStart+":"+"00";
		}else if (rghtD.length()==7){
			int Bindex1=rghtD.charAt(0)-48;
			int Bindex2=rghtD.charAt(1)-48;
			int Bindex3=rghtD.charAt(3)-48;
			int Bindex4=rghtD.charAt(4)-48;
			int Bindex5=rghtD.charAt(5);
			int Dhrstart=(Bindex1*10)+Bindex2;
			// Hour 12 is left unchanged here and then replaced by "23:59:59" below.
			if (Bindex5==112&&Dhrstart!=12) {
				Dhrstart=Dhrstart+12;
			}
			int DminStart=(Bindex3*10)+Bindex4;
			String minStart=null;
			if (DminStart==0) {
				minStart="00";
			}else{
				minStart=String.valueOf(DminStart);
			}
			if(Dhrstart==12)
			{
				rightValueForDinner="23:59:59";
			}
			else
			{
				rightValueForDinner=String.valueOf(Dhrstart)+":"+minStart+":"+"00";
			}
		}
		// Flags come straight from the switches, so they match what the user sees even if a
		// listener was skipped.
		if(breakfastSwitch.isChecked())
		{
			flagForBreakFast="1";
		}
		else
		{
			flagForBreakFast="0";
		}
		if(lunchSwitch.isChecked())
		{
			flagForLunch="1";
		}
		else
		{
			flagForLunch="0";
		}
		if(dinnerSwitch.isChecked())
		{
			flagForDinner="1";
		}
		else
		{		
			flagForDinner="0";
		}
		if(autoOnSwitch.isChecked())
		{
			flagForAutoOn="1";	
		}
		else
		{
			flagForAutoOn="0";
		}
		if(visibilitySwitch.isChecked())
		{
			flagForVisibility="1";
		}
		else
		{
			flagForVisibility="0";
		}
		if(acceptMobileOrderSwtich.isChecked())
		{
			flagForMobileOrder="1";
		}
		else
		{			
			flagForMobileOrder="0";
		}

	}
	/**
	 * Runs on every start, so each return to this screen sends another location update when GPS
	 * can supply a position, or otherwise shows the GPS prompt.
	 */
	@Override
	protected void onStart() {
		super.onStart();	
		GPSTracker gps = new GPSTracker(SettingsActivity.this);

		// check if GPS enabled		
		if(gps.canGetLocation()){

			latitude = gps.getLatitude();
			longitude = gps.getLongitude();
			UpdateLocationRequest updateLocationRequest=new UpdateLocationRequest();
			updateLocationRequest.setLatitude(String.valueOf(latitude));
			updateLocationRequest.setLongitude(String.valueOf(longitude));
			UpdateLocationAsynckTask updateLocationAsynckTask=new UpdateLocationAsynckTask(SettingsActivity.this, updateLocationRequest);
			updateLocationAsynckTask.execute();
		}else{
			gps.showAlertForGps();
		}
		// Paired with the session end in onStop.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));

	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Loads the owner's saved settings from the server. The progress dialog field is shared with
	 * the update task, and onPostExecute chooses between setData and an error path by status code.
	 */
	class getOwnerSettings extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SettingsActivity.this);
			progressDialog.setMessage("Please wait...");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();		
		}
		@Override
		protected Void doInBackground(Void... params) {

			// GET request authenticated only by the API key header.
			String urlGetOwnerSettings=ConstantUtills.FOODTUCK_ROOT_PATH + "get-owner-settings";
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urlGetOwnerSettings);
			httpGet.addHeader(getResources().getString(R.string.api_header), apiValue);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				// responseCode is a field, so if the request throws it keeps its earlier value (0
				// on first load), and onPostExecute falls through to the toast. A 200 whose body
				// cannot be read is set to 0 the same way.
				responseCode = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
				if (responseCode == 200) {
					if (content != null) {
						try {
							// All twelve keys are required; if any is missing, getString throws,
							// the code becomes 0, and the toast path runs instead of setData.
							JSONObject jsonObj = new JSONObject(content);
							breakfast_availability_flag = jsonObj.getString("breakfast_availability_flag");
							breakfast_start_time = jsonObj.getString("breakfast_start_time");
							breakfast_end_time = jsonObj.getString("breakfast_end_time");
							lunch_availability_flag = jsonObj.getString("lunch_availability_flag");
							lunch_start_time = jsonObj.getString("lunch_start_time");
							lunch_end_time = jsonObj.getString("lunch_end_time");
							dinner_availability_flag = jsonObj.getString("dinner_availability_flag");
							dinner_start_time = jsonObj.getString("dinner_start_time");
							dinner_end_time = jsonObj.getString("dinner_end_time");
							service_availability_flag = jsonObj.getString("service_availability_flag");
							availability_alert_flag = jsonObj.getString("availability_alert_flag");
							accept_order_flag = jsonObj.getString("receive_mobile_order_flag");
						} catch (JSONException e) {
							responseCode = 0;
							e.printStackTrace();
						}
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
		protected void onPostExecute(Void result)
		{

			super.onPostExecute(result);
			// 200 applies the data; 401 forces a new login; 500 and 202 show a retry message; any
			// other code, including 0 from a failed parse, shows a toast.
			if (responseCode == 200)
			{
				setData();
			}else if (responseCode == 401) {
				TextView textTitle = new TextView(SettingsActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);           
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Resetting FLAG_KEY and clearing the task sends the user to the home
						// screen with no way back here.
						Editor editor=preferences.edit();
						editor.putInt("FLAG_KEY", 0); 
						editor.commit();
						Intent intent=new Intent(SettingsActivity.this,HomeScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
				alertDialog.show();
			}
			else if (responseCode==500||responseCode==202) {
				AlertDailog.showFeildVacentAlert(SettingsActivity.this, "Oops! Something went wrong. Please try again.", null);
			}
			else {

				Toast.makeText(getApplicationContext(), "Please set you settings", 3000).show();
			}
			// Dismissed in every branch, after the outcome dialog or toast has been created.
			progressDialog.dismiss();
		} 
	}
	/**
	 * Offline dialog. Retry only re-checks connectivity and reopens the dialog while still
	 * offline; once online it closes and nothing is resent.
	 */
	private void showAlartDialog(Context context,String title, String message)
	{

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (!ConnectivityController.isNetworkAvailable(SettingsActivity.this)) {
					// The builder creates a new dialog each time show is called, so the same
					// builder can reopen it repeatedly.
					alertDialog.show();
				}
			}

			});
		alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
	/**
	 * Posts all twelve settings as a URL-encoded form and, on success, stores them locally through
	 * updateSharedPrefence.
	 */
	class updateOwnerSettings extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SettingsActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();	
		}
		@Override
		protected Void doInBackground(Void... params) {
			String urlUpdateOwnerSettings=ConstantUtills.FOODTUCK_ROOT_PATH + "update_owner_settings";
			HttpClient httpClient=new DefaultHttpClient();
			HttpPost httpPost=new HttpPost(urlUpdateOwnerSettings);
			httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
			List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
			// Field names match the keys that getOwnerSettings reads, with
			// "receive_mobile_order_flag" carrying the mobile-order switch.
			nameValuePair.add(new BasicNameValuePair("breakfast_availability_flag", flagForBreakFast));
			nameValuePair.add(new BasicNameValuePair("breakfast_start_time",breakFastStartTime));
			nameValuePair.add(new BasicNameValuePair("breakfast_end_time", breakFastEndTime));
			nameValuePair.add(new BasicNameValuePair("lunch_availability_flag", flagForLunch));
			nameValuePair.add(new BasicNameValuePair("lunch_start_time", LunchStartTime));
			nameValuePair.add(new BasicNameValuePair("lunch_end_time", lunchEndTime));
			nameValuePair.add(new BasicNameValuePair("dinner_availability_flag", flagForDinner));
			nameValuePair.add(new BasicNameValuePair("dinner_start_time", dinnerStartTime));
			nameValuePair.add(new BasicNameValuePair("dinner_end_time", dinnerEndTime));
			nameValuePair.add(new BasicNameValuePair("service_availability_flag",flagForAutoOn));
			nameValuePair.add(new BasicNameValuePair("availability_alert_flag", flagForVisibility));
			nameValuePair.add(new BasicNameValuePair("receive_mobile_order_flag", flagForMobileOrder));	
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpClient.execute(httpPost);
				// This task uses its own field, separate from the fetch's responseCode. If the
				// post throws, the field is set to 0, shown as an error.
				responseCodeUpdate = response.getStatusLine().getStatusCode();
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());				
			} catch (ClientProtocolException e) {
				responseCodeUpdate = 0;
				e.printStackTrace();
			} catch (IOException e) {
				responseCodeUpdate = 0;
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// 200 stores the new values; 0, 500 and 202 show a retry message; 401 forces a new
			// login; any other code only closes the progress dialog.
			if (responseCodeUpdate==200) {
				Toast.makeText(getApplicationContext(), "The settings have been updated successfuly.", 3000).show();
				updateSharedPrefence();
			}else if(responseCodeUpdate==500||responseCodeUpdate==202||responseCodeUpdate==0){
				AlertDailog.showFeildVacentAlert(SettingsActivity.this, "Oops! Something went wrong. Please try again.", null);
			}else if (responseCodeUpdate == 401) {
				TextView textTitle = new TextView(SettingsActivity.this);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
				textTitle.setTextColor(Color.parseColor("#000000"));
				textTitle.setGravity(Gravity.CENTER);
				textTitle.setPadding(0, 10, 0, 10);           
				textTitle.setText("Oops! Token has Expired, please login again.");
				textTitle.setTextSize(22);
				alertDialog.setCustomTitle(textTitle);
				alertDialog.setMessage(null);
				alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						Editor editor=preferences.edit();
						editor.putInt("FLAG_KEY", 0); 
						editor.commit();
						Intent intent=new Intent(SettingsActivity.this,HomeScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
				alertDialog.show();
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Called after a successful upload: stores flags and labels, recomputes and stores the thumb
	 * indices from the posted "H:mm:ss" statics, commits, and re-arms the alarms.
	 */
	public void updateSharedPrefence(){
		Editor editor=preferences.edit();
		editor.putString("VisibilitySwitch",flagForVisibility);
		editor.putString("ServiceSwitch",flagForAutoOn);
		editor.putString("DSwitch",flagForDinner);
		editor.putString("LSwitch",flagForLunch);
		editor.putString("BSwitch",flagForBreakFast);
		editor.putString("orderSwitch",flagForMobileOrder);
		editor.putString("BreakfastStart",leftIndexValue1.getText().toString());
		editor.putString("BreakfastEnd",rightIndexValue1.getText().toString());
		editor.putString("LunchStart",leftIndexValue2.getText().toString());
		editor.putString("LunchEnd",rightIndexValue2.getText().toString());
		editor.putString("DinnerStart",leftIndexValue3.getText().toString());
		editor.putString("DinnerEnd",rightIndexValue3.getText().toString());
		// Breakfast values can have a one-digit hour, so they are padded to put the hour at
		// characters 0-1. Example: "9:45:00" becomes "09:45:00", giving index (9-6)*4+45/15=15.
		// Lunch and dinner values built from bar labels already have two-digit hours.
		if (breakFastStartTime.length()==7) {
			breakFastStartTime="0"+breakFastStartTime;
		}
		if (breakFastEndTime.length()==7) {
			breakFastEndTime="0"+breakFastEndTime;
		}
		int indexOneForBrkFastStart=breakFastStartTime.charAt(0)-48;
		int indexTwoForBrkFastStart=breakFastStartTime.charAt(1)-48;
		int indexthreeForBrkFastStart=breakFastStartTime.charAt(3)-48;
		int indexFourForBrkFastStart=breakFastStartTime.charAt(4)-48;
		int indexOneForBrkFastend=breakFastEndTime.charAt(0)-48;
		int indexTwoForBrkFastend=breakFastEndTime.charAt(1)-48;
		int indexthreeForBrkFastend=breakFastEndTime.charAt(3)-48;
		int indexFourForBrkFastend=breakFastEndTime.charAt(4)-48;
		int indexOneForLunchStart=LunchStartTime.charAt(0)-48;
		int indexTwoForLunchStart=LunchStartTime.charAt(1)-48;
		int indexthreeForLunchStart=LunchStartTime.charAt(3)-48;
		int indexFourForLunchStart=LunchStartTime.charAt(4)-48;
		int indexOneForLunchEnd=lunchEndTime.charAt(0)-48;
		int indexTwoForLunchEnd=lunchEndTime.charAt(1)-48;
		int indexthreeForLunchEnd=lunchEndTime.charAt(3)-48;
		int indexFourForLunchEnd=lunchEndTime.charAt(4)-48;
		int indexOneForDinnerStart=dinnerStartTime.charAt(0)-48;
		int indexTwoForDinnerStart=dinnerStartTime.charAt(1)-48;
		int indexthreeForDinnerStart=dinnerStartTime.charAt(3)-48;
		int indexFourForDinnerStart=dinnerStartTime.charAt(4)-48;
		int indexOneForDinnerEnd=dinnerEndTime.charAt(0)-48;
		int indexTwoForDinnerEnd=dinnerEndTime.charAt(1)-48;
		int indexthreeForDinnerEnd=dinnerEndTime.charAt(3)-48;
		int indexFourForDinnerEnd=dinnerEndTime.charAt(4)-48;
		//convert from char to int


		int brakfastHr=indexOneForBrkFastStart*10+indexTwoForBrkFastStart;
		int breakFastMin=indexthreeForBrkFastStart*10+indexFourForBrkFastStart;
		// Same index formulas as setData: breakfast from 6:00, lunch from 11:00, dinner from
		// 17:00, in 15-minute steps.
		int leftindexB=(brakfastHr-6)*4+breakFastMin/15;
		int brakfastHrEnd=indexOneForBrkFastend*10+indexTwoForBrkFastend;
		int breakFastMinEnd=indexthreeForBrkFastend*10+indexFourForBrkFastend;
		int rightindexB=(brakfastHrEnd-6)*4+breakFastMinEnd/15;
		rangebarBreakfast.setThumbIndices(leftindexB, rightindexB);
		editor.putInt("BreakfastLeftThumb", leftindexB);
		editor.putInt("BreakfastRightThumb", rightindexB);

		int LunchHr=indexOneForLunchStart*10+indexTwoForLunchStart;
		int LunchMin=indexthreeForLunchStart*10+indexFourForLunchStart;
		int leftindexl=(LunchHr-11)*4+LunchMin/15;
		int LunchhrEnd=indexOneForLunchEnd*10+indexTwoForLunchEnd;
		int lunchMinEnd=indexthreeForLunchEnd*10+indexFourForLunchEnd;
		int rightindexl=(LunchhrEnd-11)*4+lunchMinEnd/15;
		rangebarLunch.setThumbIndices(leftindexl, rightindexl);
		editor.putInt("LunchLeftThumb", leftindexl);
		editor.putInt("LunchRightThumb", rightindexl);

		int dinnerStarthr=indexOneForDinnerStart*10+indexTwoForDinnerStart;
		int dinnerStartmin=indexthreeForDinnerStart*10+indexFourForDinnerStart;
		int leftindexD=(dinnerStarthr-17)*4+dinnerStartmin/15;
		int dinnerEndHr=indexOneForDinnerEnd*10+indexTwoForDinnerEnd;
		int dinnerEndMin=indexthreeForDinnerEnd*10+indexFourForDinnerEnd;
		int rightindexD=(dinnerEndHr-17)*4+dinnerEndMin/15;
		// "23:59:59" maps to thumb 28, matching the "12:00am" label.
		if (dinnerStartTime.equals("23:59:59")) {
			rangebarDinner.setThumbIndices(28, rightindexD);
			editor.putInt("DinnerLeftThumb", 28);
			editor.putInt("DinnerRightThumb", rightindexD);

		}else if (dinnerEndTime.equals("23:59:59")) {
			rangebarDinner.setThumbIndices(leftindexD, 28);
			editor.putInt("DinnerLeftThumb", leftindexD);
			editor.putInt("DinnerRightThumb", 28);
		}else if (dinnerEndTime.equals("23:59:59")&&dinnerStartTime.equals("23:59:59")) {
			rangebarDinner.setThumbIndices(28,28);
			editor.putInt("DinnerLeftThumb", 28);
			editor.putInt("DinnerRightThumb", 28);

		}
		else {
			rangebarDinner.setThumbIndices(leftindexD, rightindexD);
			editor.putInt("DinnerLeftThumb", leftindexD);
			editor.putInt("DinnerRightThumb", rightindexD);
		}
		// Committed before generateNotification, which reads the new flags and labels from prefs.
		editor.commit();
		generateNotification();
	}
	@Override
	public void onBackPressed() {
		// The first Back press only warns; a second within three seconds finishes the activity.
		if(exit)
		{
			finish();
		}
		else
		{

			Toast.makeText(this, "Press Back again to Exit.",
					Toast.LENGTH_SHORT).show();
			exit = true;

			// Clears the flag after 3000 ms so a later single press warns again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);

		}
	}
	/**
	 * Arms the daily breakfast alarm from the stored label, such as "7:30am": split on ':' gives
	 * "7" and "30am", and the minutes are the first two characters of the second part. The time is
	 * set on the 12-hour clock as AM and moved to tomorrow if it has already passed today.
	 */
	public void breakfastAlarm() {

		Calendar calendar = Calendar.getInstance();
		String breakFastStartTime=preferences.getString("BreakfastStart",null);
		String []hours=breakFastStartTime.split(":");
		String part1=hours[0];
		String part2=hours[1];
		int mins=(part2.charAt(0)-48)*10 + (part2.charAt(1) - 48);
		int hour=Integer.parseInt(part1);
		// Calendar.HOUR is the 12-hour field, so together with AM_PM=AM, "7:30am" gives 07:30:00
		// today.
		calendar.set(Calendar.HOUR, hour); 
		calendar.set(Calendar.MINUTE, mins);
		calendar.set(Calendar.SECOND, 0);
		
		calendar.set(Calendar.AM_PM, Calendar.AM);

		// A start already in the past is moved forward 24 hours so the first trigger is not in the
		// past.
		if(System.currentTimeMillis() > calendar.getTimeInMillis()) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
		}
		Intent myIntent = new Intent(this, RecieverFDorBreakFast.class);
		// Request code 0 and this receiver class identify the alarm; scheduling again with an
		// equal PendingIntent replaces the earlier alarm instead of adding another, and
		// generateNotification cancels it by the same key.
		pendingIntentB = PendingIntent.getBroadcast(this, 0, myIntent,0);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntentB);

	}
	/**
	 * Same steps for lunch, except that the letter after the minutes chooses AM or PM. Example:
	 * "4:15pm" gives hour 4, minute 15 and PM, so 16:15.
	 */
	public void lunchAlarm() {

		Calendar calendar = Calendar.getInstance();
		String lunchStartTime=preferences.getString("LunchStart",null);												

		String []hours=lunchStartTime.split(":");
		String part1=hours[0];
		String part2=hours[1];
		int mins=(part2.charAt(0)-48)*10 + (part2.charAt(1) - 48);

		int hour=Integer.parseInt(part1);
		// Calendar.HOUR runs 0-11, so "12:30pm" sets 0 with PM.
		calendar.set(Calendar.HOUR, hour%12); 
		calendar.set(Calendar.MINUTE, mins); 
		calendar.set(Calendar.SECOND, 0);
		// In "15pm" the character at index 2 is the first letter of the suffix.
		if(part2.charAt(2)=='a')
		{
			calendar.set(Calendar.AM_PM, Calendar.AM);
		}
		else
		{
			calendar.set(Calendar.AM_PM, Calendar.PM);
		}

		if(System.currentTimeMillis() > calendar.getTimeInMillis()) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
		}
		Intent myIntent = new Intent(this, RecieverForeLunch.class);
		pendingIntentL = PendingIntent.getBroadcast(this, 0, myIntent,0);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntentL);


	}
	/**
	 * Same steps for dinner, always with PM, since dinner labels are pm times. Example: "6:30pm"
	 * gives 18:30.
	 */
	public void dinnerAlarm() {

		String dinnerStartTime=preferences.getString("DinnerStart",null);	
		String []hours=dinnerStartTime.split(":");
		String part1=hours[0];
		String part2=hours[1];
		int mins=(part2.charAt(0)-48)*10 + (part2.charAt(1) - 48);
		int hour=Integer.parseInt(part1);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR, hour); 
		calendar.set(Calendar.MINUTE, mins);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.PM);
		if(System.currentTimeMillis() > calendar.getTimeInMillis()) {
			calendar.setTimeInMillis(calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
		}
		Intent myIntent = new Intent(this, RecieverForDinner.class);
		pendingIntentD = PendingIntent.getBroadcast(this, 0, myIntent,0);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntentD);

	}
	/**
	 * For each meal whose switch is "1", fires its receiver immediately when the current time
	 * falls strictly between the stored start and end labels. Both formats parse to times of day
	 * on the same base date, so only the hours and minutes are compared. Example: labels "7:00am"
	 * to "11:00am" at 09:15 trigger the breakfast broadcast; at exactly 07:00 they do not.
	 */
	public void currentTime() {
		Calendar c = Calendar.getInstance(); 
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		currentTime=df.format(c.getTime());
		String startBreakFast=preferences.getString("BreakfastStart",null);
		String endBreakFast=preferences.getString("BreakfastEnd",null);
		String startLunch=preferences.getString("LunchStart",null);
		String endLunch=preferences.getString("LunchEnd",null);
		String startDinner=preferences.getString("DinnerStart",null);
		String endDinner=preferences.getString("DinnerEnd",null);
		String bSwitch=preferences.getString("BSwitch",null);
		String lSwitch=preferences.getString("LSwitch",null);
		String dSwitch=preferences.getString("DSwitch",null);


		// Stored labels look like "7:00am", parsed with the hh:mma pattern.
		SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mma");
		Calendar calendarOne = Calendar.getInstance();
		Date bStartTime = null,bEndTime=null,lStartTime=null,lEndTime = null,dStartTime=null,dEndTime=null;
		try {
			bStartTime=parseFormat.parse(startBreakFast);
			bEndTime=parseFormat.parse(endBreakFast);
			lStartTime=parseFormat.parse(startLunch);
			lEndTime=parseFormat.parse(endLunch);
			dStartTime=parseFormat.parse(startDinner);
			dEndTime=parseFormat.parse(endDinner);
		}catch (ParseException e) {
			e.printStackTrace();
		}
		Date CurrentTime = null;
		try {
			// Formatting and reparsing with "HH:mm" drops the date and seconds so the current time
			// is comparable with the parsed labels.
			CurrentTime = df.parse(df.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (CurrentTime.after(bStartTime) && CurrentTime.before(bEndTime) && bSwitch.equals("1") ) {
			Calendar calendar = Calendar.getInstance();
			Intent myIntent = new Intent(this, RecieverFDorBreakFast.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent,0);
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// A one-shot alarm at the current time makes the meal receiver run right away, using
			// the same request code 0 as the daily alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

		}
		if (CurrentTime.after(lStartTime)&&CurrentTime.before(lEndTime)&& lSwitch.equals("1")) {
			Calendar calendar = Calendar.getInstance();
			Intent myIntent = new Intent(this, RecieverForeLunch.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent,0);
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		if (CurrentTime.after(dStartTime)&&CurrentTime.before(dEndTime)&& dSwitch.equals("1")) {
			Calendar calendar = Calendar.getInstance();
			Intent myIntent = new Intent(this, RecieverForDinner.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent,0);
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

		}

	}

	@Override
	protected void onDestroy() {
		// Removes every notification this app is showing whenever this screen is destroyed,
		// including when it finishes to open another tab.
		NotificationManager nManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nManager.cancelAll();
		super.onDestroy();
	}

}
