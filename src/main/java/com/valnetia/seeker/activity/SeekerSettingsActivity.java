/*
 * Builds the seeker's settings screen: two lists of links, a distance slider saved to preferences,
 * and a bottom tab bar that moves to the other seeker screens. The stored login flag, read once in
 * onCreate, picks which help list appears, whether the favorites and message tabs open their
 * screens or the login screen, and how Back behaves. The slider writes DISTANCE_FOR_TRUCK only
 * when a touch ends, using the value onProgressChanged last put in selectedDistance. Logging out
 * clears the local database, resets the flag and message count, and starts the home screen in a
 * cleared task. An analytics session spans onStart to onStop.
 */
package com.valnetia.seeker.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.owner.activity.WEbViewForHelp;
import com.valnetia.owner.activity.WebView1Activity;
import com.valnetia.seeker.adapter.AdapterDemo1;
import com.valnetia.utils.SetBadge;

public class SeekerSettingsActivity extends ActionBarActivity implements View.OnClickListener{
	private ActionBar actionBar;
	private ImageView nearby,message,share,setting;
	private TextView  tv,msgCount;
	/**
	 * Labels and icons are matched by index, so each pair of arrays must keep the same length and
	 * order; the list position s in the click listeners is that same index.
	 */
	private String[]  str = {"About Us","Terms of Service","Privacy Policy"};
	int[] logo = {R.drawable.about,R.drawable.terms_of_service,R.drawable.privacy_policy};
	/**
	 * Help list for a logged-in seeker (flag not 0); positions 0 to 3 are handled in the lvHelp
	 * click listener as help, share, profile and logout.
	 */
	private String[]  strHelp = {"Help & FAQs","Share This App","My Profile","Logout"};
	int[] logoForHelp = {R.drawable.help,R.drawable.share_this_app,R.drawable.profile,R.drawable.logout};

	/**
	 * Help list when logged out; its position 2 is the exit entry, handled by the flag == 0 branch
	 * of position 2.
	 */
	private String[]  strHelpWithouLogin = {"Help & FAQs","Share This App","Exit"};
	private int[] logoForHelpWIthouLogin = {R.drawable.help,R.drawable.share_this_app,R.drawable.logout};

	private ListView  lv,lvHelp;
	/**
	 * selectedDistance starts at the thumb's first position, set in onCreate, and then follows
	 * onProgressChanged.
	 */
	private int   distance,selectedDistance;
	private SeekBar sb;
	public static final String MyPREFERENCES = "MyPrefs" ;
	private SharedPreferences preferences;
	private String apikey,unread_msg_count;
	private int responseCode;
	private boolean flgValue;
	/**
	 * Login flag from FLAG_KEY_For_SEEKER, 0 when logged out; it is assigned only in onCreate, so
	 * a change stored elsewhere is not picked up while this instance lives.
	 */
	private int flag;
	/**
	 * Set by the first Back press and cleared by a delayed runnable three seconds later; a second
	 * press while it is true finishes the screen.
	 */
	private boolean exit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeker_setting);

		actionBar=getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_settings);
		preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		flgValue = preferences.getBoolean("LOGIN", false); 

		nearby   =(ImageView) findViewById(R.id.nearby);
		message  =(ImageView) findViewById(R.id.message);
		share    =(ImageView) findViewById(R.id.menu);
		msgCount=(TextView)findViewById(R.id.messageCount);
		setting  =(ImageView) findViewById(R.id.setting);

		nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
		message.setBackgroundResource(R.drawable.message_icon_normal);
		share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
		setting.setBackgroundResource(R.drawable.settings_icon_selected);

		lv=(ListView)findViewById(R.id.listView1);
		lvHelp=(ListView)findViewById(R.id.listViewhelp);
		Button save=(Button)findViewById(R.id.buttonsave);
		save.setVisibility(View.GONE);
		AdapterDemo1 adp=new AdapterDemo1(SeekerSettingsActivity.this,str,logo);
		lv.setAdapter(adp);

		apikey = preferences.getString("API_KEY_FINAL",null);
		flag   = preferences.getInt("FLAG_KEY_For_SEEKER", 0);	
		// Defaults to 5 when no distance has been saved yet.
		distance = preferences.getInt("DISTANCE_FOR_TRUCK", 5);
		sb=(SeekBar) findViewById(R.id.seekBar1);
		tv=(TextView) findViewById(R.id.textView4);

		nearby.setOnClickListener(this);
		msgCount.setVisibility(View.GONE);

		// Logged in: the unread count from MsgCount is shown on the message tab unless it is "0".
		if(flag!=0){
			AdapterDemo1 adp1=new AdapterDemo1(SeekerSettingsActivity.this,strHelp,logoForHelp);
			lvHelp.setAdapter(adp1);
			String countUnread = preferences.getString("MsgCount", null);
			if(countUnread.equals("0"))
			{
				msgCount.setVisibility(View.GONE);
			}
			else{
				msgCount.setText(countUnread);
				msgCount.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			AdapterDemo1 adp1=new AdapterDemo1(SeekerSettingsActivity.this,strHelpWithouLogin,logoForHelpWIthouLogin);
			lvHelp.setAdapter(adp1);
		}
		message.setOnClickListener(SeekerSettingsActivity.this);
		share.setOnClickListener(SeekerSettingsActivity.this);
		setting.setOnClickListener(SeekerSettingsActivity.this);

		// The change listener is attached only further down, so these setProgress calls do not
		// update the label; for a stored 0 the thumb goes to 10 and the label keeps its layout
		// text until the slider moves.
		if(distance==0){
			sb.setProgress(10);
		}
		else{
			sb.setProgress(distance);
			tv.setText(String.valueOf(distance)+" "+"miles(s)");
		}
		// The max is set after the progress; with a SeekBar's default max of 100, a saved value up
		// to 50 is kept, e.g. 20 stays 20 after setMax(50).
		sb.setMax(50);
		selectedDistance = sb.getProgress();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int s, long id) {
				// The three positions open the same web view screen and differ only in the key1
				// extra, which carries the position.
				if(s==0){
					Intent in=new Intent(SeekerSettingsActivity.this,WebView1Activity.class);
					in.putExtra("key1", s);
					startActivity(in);
				}
				else if(s==1){
					Intent in=new Intent(SeekerSettingsActivity.this,WebView1Activity.class);
					in.putExtra("key1", s);
					startActivity(in);
				}
				else if (s==2) {
					Intent in=new Intent(SeekerSettingsActivity.this,WebView1Activity.class);
					in.putExtra("key1", s);
					startActivity(in);
				}
			}
		});

		lvHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int s, long id) {
				// These are separate ifs, not else-ifs; each position matches only one of them.
				if(s==0){
					Intent in=new Intent(SeekerSettingsActivity.this,WEbViewForHelp.class);
					in.putExtra("key2", s);
					startActivity(in);
				}
				if(s==1){
					Intent sharingIntent=new Intent(SeekerSettingsActivity.this,ShareVia.class);
					startActivity(sharingIntent);
				}
				if(s==2){
					// Logged out, position 2 is the exit entry: it starts the home screen in a new
					// task with the old one cleared and finishes this one.
					if(flag==0){
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("MsgCount", unread_msg_count);
						editor.putString("UNREAD_MESSAGE_COUNT","");
						editor.clear();
						Intent intent = new Intent(SeekerSettingsActivity.this,HomeScreenActivity.class);{
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							finish();	
						}	
					}
					else{
						Intent sharingIntent=new Intent(SeekerSettingsActivity.this,SeekerDetailsActivity.class);
						startActivity(sharingIntent);
					}
				}
				// Position 3 exists only in the logged-in list, so this confirm dialog can appear
				// only when flag is not 0.
				if(s==3){

						TextView tv =new TextView(SeekerSettingsActivity.this);
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(SeekerSettingsActivity.this);
						tv.setTextColor(Color.parseColor("#000000"));
						tv.setGravity(Gravity.CENTER);
						tv.setPadding(10, 10, 10, 10);
						tv.setText("Are you sure want to logout?");
						tv.setTextSize(20);

						alertDialog.setCustomTitle(tv);  
						alertDialog.setMessage(null);
						alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The database is deleted and the reset flag and count are
								// committed synchronously before the home screen starts, so that
								// screen reads logged-out preferences; the app badge is set to 0
								// afterwards.
								MyTruckDao.getInstance(SeekerSettingsActivity.this).deleteDataBase();
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt("FLAG_KEY_For_SEEKER", 0);
								editor.putString("MsgCount", "");
								editor.commit();
								Intent intent = new Intent(SeekerSettingsActivity.this,HomeScreenActivity.class);{
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();	
								}
								SetBadge.setBadge(getApplicationContext(), 0);
							}
						});

						alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});


						alertDialog.show();
				}
			}
		});
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Only the final value is saved. A touch with no movement saves the distance
				// already shown.
				tv.setText(String.valueOf(selectedDistance)+" "+"miles(s)");
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("DISTANCE_FOR_TRUCK", selectedDistance);
				editor.commit();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// The distance never goes below one mile
				if (progress < 2)
				{
					// Progress 0 and 1 both map to 1: dragging to 0 shows "1 miles(s)" and saves 1
					// when the touch ends, though the thumb itself stays at 0.
					progress =1;
					selectedDistance = progress;
					sb.setThumbOffset(2);
				}
				else{
					selectedDistance = progress;
				}
				tv.setText(String.valueOf(selectedDistance)+" "+"miles(s)");
			}
		});


	}
	@Override
	public void onClick(View v) {
		// Each tab case highlights its own icon before leaving; the setting case only refreshes
		// the icons because this screen is already showing.
		switch (v.getId()) {
		case R.id.nearby:
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);

			Intent intent = new Intent(SeekerSettingsActivity.this,SeekerMapActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0,0);
			break;
		case R.id.menu:
			share.setBackgroundResource(R.drawable.my_favorites_icon_selected);

			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);

			// Favorites need a login: when logged in, this screen is replaced by the favorites
			// screen in a cleared task; otherwise the login screen opens on top with MessageInbox
			// set to "No".
			if (flag != 0) {
				Intent sharingIntent=new Intent(SeekerSettingsActivity.this,AddToFavouriteActivity.class);
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_NO_ANIMATION| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(sharingIntent);
				finish();
				overridePendingTransition(0,0);
			}
			else
			{
				Intent in=new Intent(SeekerSettingsActivity.this,SeekerLoginActivity.class);
				in.putExtra("MessageInbox", "No");
				startActivity(in);
			}
			break;
		case R.id.message:
			message.setBackgroundResource(R.drawable.message_icon_selected);

			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);

			// Same login check as the favorites tab, but the login screen gets MessageInbox
			// "messageInbox" and the logged-in path opens the inbox.
			if(flag==0){
				Intent in=new Intent(SeekerSettingsActivity.this,SeekerLoginActivity.class);
				in.putExtra("MessageInbox", "messageInbox");

				startActivity(in);
			}
			else{
				Intent in1=new Intent(SeekerSettingsActivity.this,SeekerInboxMessageActivity.class);
				in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_NO_ANIMATION| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in1);
				finish();
				overridePendingTransition(0,0);

			}
			break;
		case R.id.setting:
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_selected);
			break;    
		}

	}
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens in onStart and closes in onStop, so it covers the time the
		// screen is visible.
		FlurryAgent.onStartSession(SeekerSettingsActivity.this, getResources().getString(R.string.flury_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(SeekerSettingsActivity.this);
	}
	@Override
	public void onBackPressed() {
		// Logged out, Back finishes at once; logged in, it needs two presses within three seconds.
		if(flag == 0){				
			finish();
		}
		else{
			if(exit)	{
			finish();
			}
			else	{
				Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onResume() {
		// The icons are reset on every resume because a tab tap that opens the login screen on top
		// leaves that tab highlighted when the user comes back.
		share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
		nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
		setting.setBackgroundResource(R.drawable.settings_icon_selected);
		message.setBackgroundResource(R.drawable.message_icon_normal);
		super.onResume();
	}

}
