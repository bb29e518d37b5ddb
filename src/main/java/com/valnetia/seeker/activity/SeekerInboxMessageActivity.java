package com.valnetia.seeker.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.activity.HomeScreenActivity;
import com.valnetia.activity.PopUpDialogFragment;
import com.valnetia.dataBase.MyTruckDao;
import com.valnetia.owner.adapter.CustomInboxAdapter;
import com.valnetia.owner.model.Message;
import com.valnetia.seeker.models.Content;
import com.valnetia.utils.SetBadge;
import com.parse.ParsePushBroadcastReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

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

public class SeekerInboxMessageActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener  {
	
	public static final String MyPREFERENCES = "MyPrefs";
	private View welcomeView;
	private ArrayList<Message> messageArrayListForOutbox;
	private ArrayList<Message> messageArrayList;
	private ListView listMessages;
	private ListView listMessageForOutbox;
	private ImageView imgInbox;
	private ImageView imgOutbox;
	private int responseCode;
	private int responseCodeForOutbox;
	public String[] msg_id_unread;
	private String apiValue;
	private String unread_msg_count;
	private ProgressDialog pDialog;
	private int page_no = 1;
	private int page_no_for_outbox = 1;
	private Message messageClass;
	private JSONArray messages = null;
	private TextView msgCount;
	private int view = 1;
	private ArrayList<Content> contentList = new ArrayList<Content>();
	private SharedPreferences preferences;
	private ProgressBar progressBar;
	private int ShowOutbox;
	private String nextPage;
	private String nextPageForOutbox;
	private AlertDialog.Builder alertDialog;
	private getInboxMessage inboxMessage;
	private getOutboxMessage outboxMessage;
	private String countUnread;
	private ImageView nearby, message, share, setting;
	private String localTime;
	public static  Activity inboxSeeker;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	MyReceiver broadCastReceiver = new MyReceiver();	
	private String msgId;
	public int responseCodeUnreadCount;
	public int notify ;
	private String total_price;
	private int upLoading = 0;
	TextView noMessage;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_message);
		findViewById(R.id.iconHelp).setOnClickListener(this);
		setContentView(R.layout.inbox_message_seeker);
		inboxSeeker = this;
		
		imgInbox = (ImageView) findViewById(R.id.imageViewinbox);
	    imgOutbox = (ImageView) findViewById(R.id.imageViewoutbox);
	    pDialog = new ProgressDialog(this);
		listMessages = (ListView) findViewById(R.id.messageList);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		welcomeView = (View) findViewById(R.id.welcomeNote);
		listMessageForOutbox = (ListView) findViewById(R.id.messageListForOutbox);
		msgCount =(TextView) findViewById(R.id.messageCount);
		
		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		apiValue  = preferences.getString("API_KEY_FINAL",null);
		countUnread = preferences.getString("MsgCount",null);
		imgInbox.setOnClickListener(this);
		imgOutbox.setOnClickListener(this);
		
		
		nearby = (ImageView) findViewById(R.id.nearby);
		message = (ImageView) findViewById(R.id.message);
		share = (ImageView) findViewById(R.id.menu);
		setting = (ImageView) findViewById(R.id.setting);
		
		nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
		message.setBackgroundResource(R.drawable.message_icon_selected);
		share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
		setting.setBackgroundResource(R.drawable.settings_icon_normal);
		
		nearby.setOnClickListener(this);
		message.setOnClickListener(this);
		share.setOnClickListener(this);
		setting.setOnClickListener(this);
		
		msgCount.setVisibility(View.GONE);
		listMessages.setOnItemClickListener(this);
		progressBar.setVisibility(View.GONE);
		noMessage = (TextView) findViewById(R.id.message_epmpty);
		messageArrayListForOutbox = new ArrayList<Message>();
		messageArrayList = new ArrayList<Message>();
		alertDialog = new AlertDialog.Builder(this);
		
		if(countUnread.equals("0")){
			msgCount.setVisibility(View.GONE);
		}else{
			msgCount.setText(countUnread);
			msgCount.setVisibility(View.VISIBLE);	
		}
		
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		localTime = tz.getID();
		
		 ShowOutbox = preferences.getInt("ShowOutbox", 0);
		 
		 mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		 mSwipeRefreshLayout.setColorSchemeResources(R.color.green,
		 R.color.red, R.color.blue, R.color.yellow);
		 mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		 @Override
		 public void onRefresh() {
			 
			 ShowOutbox = preferences.getInt("ShowOutbox", 0);
			 upLoading =1;
			 new
			 getInboxMessage().execute();
			 }
		 });
		 
		 noMessage.setVisibility(View.GONE);
		 if(ShowOutbox == 1){
			 imgOutbox.setBackgroundResource(R.drawable.outbox_tab_selected);
			 imgInbox.setBackgroundResource(R.drawable.inbox_tab_unselected);
	    	
	 	   } else{
	 		  imgOutbox.setBackgroundResource(R.drawable.outbox_tab_unselected);
	 		  imgInbox.setBackgroundResource(R.drawable.inbox_tab_selected);
	    		
	 	   }
			 
		if (!ConnectivityController.isNetworkAvailable(SeekerInboxMessageActivity.this)) {

			showAlartDialog(SeekerInboxMessageActivity.this,
					"Internet connection",
					"There is either low or no internet connectivity.");
			

		} else {
			if(preferences.getString("SHOW_WELCOME_STICKY", "").equals("Yes")){
			SharedPreferences.Editor editor = preferences.edit();
			welcomeView.setVisibility(View.VISIBLE);
			editor.putString("SHOW_WELCOME_STICKY", "no"); 
			editor.commit();
			} else {
				welcomeView.setVisibility(View.GONE);
				new GetUnreadMessageCount().execute();
				inboxMessage = new getInboxMessage();
				inboxMessage.execute();
				outboxMessage = new getOutboxMessage();
				outboxMessage.execute();
					}
		}
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iconHelp:
			Bundle bundle = new Bundle();
			bundle.putString("FoodTruckActicity", getResources().getString(R.string.message_help));
			PopUpDialogFragment popup = new PopUpDialogFragment();
			popup.setArguments(bundle);
			popup.show(getFragmentManager(), "fragment");
			break;
		case R.id.nearby:
			
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_selected);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);
			
			startActivity(new Intent(SeekerInboxMessageActivity.this,
					SeekerMapActivity.class));
			finish();
			break;
		case R.id.menu:
			share.setBackgroundResource(R.drawable.my_favorites_icon_selected);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);
			
			Intent sharingIntent = new Intent(SeekerInboxMessageActivity.this,AddToFavouriteActivity.class);

			startActivity(sharingIntent);
			finish();
			break;
			
		case R.id.message:
			message.setBackgroundResource(R.drawable.message_icon_selected);
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_normal);
			if(apiValue == null){
				startActivity(new Intent(SeekerInboxMessageActivity.this,SeekerLoginActivity.class).putExtra("MessageInbox", "messageInbox"));
				finish();
				
			}else{
			startActivity(new Intent(SeekerInboxMessageActivity.this, 
					SeekerInboxMessageActivity.class));
			finish();
			}	
			break;
			
		case R.id.setting:
			
			share.setBackgroundResource(R.drawable.my_favorites_icon_normal);
			nearby.setBackgroundResource(R.drawable.nearby_search_icon_normal);
			message.setBackgroundResource(R.drawable.message_icon_normal);
			setting.setBackgroundResource(R.drawable.settings_icon_selected);
			startActivity(new Intent(SeekerInboxMessageActivity.this,
					SeekerSettingsActivity.class));
			finish();
			break;
			
		case R.id.imageViewinbox:
			
			imgInbox.setBackgroundResource(R.drawable.inbox_tab_selected);
			imgOutbox.setBackgroundResource(R.drawable.outbox_tab_unselected);
			listMessageForOutbox.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			if(responseCode == 200 && ShowOutbox == 0){
				listMessages.setVisibility(View.VISIBLE);
				noMessage.setVisibility(View.GONE);
			}
			if(responseCode == 200  && ShowOutbox == 1){
				if(pDialog.isShowing())
					pDialog.dismiss();
				if(upLoading == 1){
					pDialog.dismiss();
					upLoading = 0;
					mSwipeRefreshLayout.setRefreshing(false);
					viewInbox();
				}
			
			}
				
			if (responseCode == 200 || (responseCode == 204 && page_no !=1)) {
				
				int k= msg_id_unread.length-2;
				for(int j=0; j<messageArrayList.size();j++){
					 if ( ( k >= 0 && k < msg_id_unread.length) && (msg_id_unread[k].equals( messageArrayList.get(j).getMSG_ID()))){
						 messageArrayList.get(j).setISREAD(true);
						 k--;
						 j--;
					 }
				}
				
				viewInbox();
				SharedPreferences.Editor editor = preferences.edit();
			    editor.putInt("ShowOutbox",0);
			    editor.commit();
				noMessage.setVisibility(View.GONE);
			} else if (responseCode == 204 && page_no == 1) {
				noMessage.setVisibility(View.VISIBLE);
			} else if (responseCode == 401) {
			TextView textTitle = new TextView(this);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
			textTitle.setTextColor(Color.parseColor("#000000"));
			textTitle.setGravity(Gravity.CENTER);
			textTitle.setPadding(0, 10, 0, 10);
			textTitle.setText("Oops! Token has Expired, please login again.");
			textTitle.setTextSize(22);
			alertDialog.setCustomTitle(textTitle);
			alertDialog.setMessage(null);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = preferences.edit();
					MyTruckDao.getInstance(SeekerInboxMessageActivity.this).deleteDataBase();
					editor.putInt("FLAG_KEY_For_SEEKER", 0); 
					editor.commit();
					Intent intent  = new Intent(SeekerInboxMessageActivity.this,HomeScreenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				     startActivity(intent);
				     finish();
					
				}
			});

			alertDialog.show();
			
		}else if (	responseCode == 500 || (responseCode == 202 )) {
			AlertDailog.showFeildVacentAlert(this,
					"Oops! Something went wrong. Please try again.",
					null);
		} 
			break;

		case R.id.imageViewoutbox:
			if (responseCodeForOutbox == 200) {

				viewOutbox();
				noMessage.setVisibility(View.GONE);
			} if (responseCodeForOutbox == 204 && page_no_for_outbox == 1) {

				viewOutbox();
				noMessage.setVisibility(View.VISIBLE);
			}

			break;

		}
		
	}

	private void showAlartDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Retry",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!ConnectivityController.isNetworkAvailable(SeekerInboxMessageActivity.this)){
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
	protected void onStart() {
		super.onStart();
		registerBroadcastReceiver();
		FlurryAgent.onStartSession(this, getResources().getString(
				R.string.flury_api_key));
	}
	protected void onResume() {

		if (!ConnectivityController.isNetworkAvailable(SeekerInboxMessageActivity.this)) {

			showAlartDialog(SeekerInboxMessageActivity.this,
					"Internet connection",
					"There is either low or no internet connectivity.");
			

		} else {
			new GetUnreadMessageCount().execute();
		}
		 super.onResume();
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		unregisterBroadcastReceiver();
		 if(pDialog.isShowing())
		      pDialog.dismiss();
	}

	private void viewOutbox() {
		imgInbox.setBackgroundResource(R.drawable.inbox_tab_unselected);
		imgOutbox.setBackgroundResource(R.drawable.outbox_tab_selected);
		listMessages.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		if(responseCodeForOutbox == 200){
		final CustomInboxAdapter customOutboxAdapter = new CustomInboxAdapter(
				SeekerInboxMessageActivity.this, messageArrayListForOutbox);
		listMessageForOutbox.setAdapter(customOutboxAdapter);
		listMessageForOutbox.setVisibility(View.VISIBLE);

		listMessageForOutbox
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								SeekerInboxMessageActivity.this,
								SeekerInboxMessageForSeekerActivity.class);

						if (messageArrayListForOutbox.get(position).getMSG_TYPE_ID()
								.equals("1")) {
							intent.putExtra("ITEM_MESSAGE",messageArrayListForOutbox.get(position).getContentList() );
							intent.putExtra("TOTAL_PRICE", messageArrayListForOutbox.get(position).getTotal_price());
						} else if (messageArrayListForOutbox.get(position).getMSG_TYPE_ID()
								.equals("2")) {
							intent.putExtra("ITEM_MESSAGE", messageArrayListForOutbox.get(position).getCONTENT());
						}
						intent.putExtra("MSG_TYPE_ID", messageArrayListForOutbox.get(position).getMSG_TYPE_ID());
						intent.putExtra("OutBox", "yes");
						intent.putExtra("SENDER_ID", messageArrayListForOutbox
								.get(position).getSENDER_ID());
						intent.putExtra("DATE_ID", messageArrayListForOutbox
								.get(position).getDATE()
								);
						intent.putExtra("SUBJECT_ID", messageArrayListForOutbox
								.get(position).getSUBJECT());
						startActivity(intent);

					}
				});

		listMessageForOutbox.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int load;
			private int total;
			private int currentScrollState;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.currentScrollState = scrollState;

				this.isScrollCompleted();
			}

			private void isScrollCompleted() {
				if (this.load == this.total && this.currentScrollState == SCROLL_STATE_IDLE) {
					// Reached the end of the list: load the next page
					if (nextPageForOutbox.equals("true")) {
						progressBar.setVisibility(View.VISIBLE);
						if (!ConnectivityController.isNetworkAvailable(SeekerInboxMessageActivity.this)) {
							showAlartDialog(
									SeekerInboxMessageActivity.this,
									"Internet connection",
									"There is either low or no internet connectivity.");
						} else{
						page_no_for_outbox++;
						outboxMessage = new getOutboxMessage();
						outboxMessage.execute();
						}
					} else if (nextPageForOutbox.equals("false")) {
						// No more pages, so stop listening for scrolls
						listMessageForOutbox.setOnScrollListener(null);
						progressBar.setVisibility(View.GONE);
					}

				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				this.load = firstVisibleItem + visibleItemCount;
				this.total = totalItemCount;
			}
		});
		
		customOutboxAdapter.notifyDataSetChanged();
		noMessage.setVisibility(View.GONE);
		} else if (responseCodeForOutbox == 401) {
			TextView textTitle = new TextView(this);
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
			textTitle.setTextColor(Color.parseColor("#000000"));
			textTitle.setGravity(Gravity.CENTER);
			textTitle.setPadding(0, 10, 0, 10);
			textTitle.setText("Oops! Token has Expired, please login again.");
			textTitle.setTextSize(22);
			alertDialog.setCustomTitle(textTitle);
			alertDialog.setMessage(null);
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = preferences.edit();
					MyTruckDao.getInstance(SeekerInboxMessageActivity.this).deleteDataBase();
					editor.putInt("FLAG_KEY_For_SEEKER", 0); 
					editor.commit();
					Intent intent  = new Intent(SeekerInboxMessageActivity.this,HomeScreenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				     startActivity(intent);
				     finish();
					
				}
			});
					alertDialog.show();
		}else if (responseCodeForOutbox == 500 || (responseCodeForOutbox == 202 ) || responseCodeForOutbox == 0) {
			AlertDailog.showFeildVacentAlert(this,
					"Oops! Something went wrong. Please try again.",
					null);
		} else if (responseCodeForOutbox == 204 && page_no_for_outbox != 1) {
				
			final CustomInboxAdapter customOutboxAdapter = new CustomInboxAdapter(
					SeekerInboxMessageActivity.this, messageArrayListForOutbox);
			listMessageForOutbox.setAdapter(customOutboxAdapter);
			listMessageForOutbox.setVisibility(View.VISIBLE);
			listMessages.setVisibility(View.GONE);
			listMessageForOutbox
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(
									SeekerInboxMessageActivity.this,
									SeekerInboxMessageForSeekerActivity.class);
	
							if (messageArrayListForOutbox.get(position).getMSG_TYPE_ID()
									.equals("1")) {
								intent.putExtra("ITEM_MESSAGE",messageArrayListForOutbox.get(position).getContentList() );
								intent.putExtra("TOTAL_PRICE", messageArrayListForOutbox.get(position).getTotal_price());
							} else if (messageArrayListForOutbox.get(position).getMSG_TYPE_ID()
									.equals("2")) {
								intent.putExtra("ITEM_MESSAGE", messageArrayListForOutbox.get(position).getCONTENT());
							}
							
							intent.putExtra("MSG_TYPE_ID", messageArrayListForOutbox.get(position).getMSG_TYPE_ID());
							intent.putExtra("OutBox", "yes");
							intent.putExtra("SENDER_ID", messageArrayListForOutbox
									.get(position).getSENDER_ID());
							intent.putExtra("DATE_ID", messageArrayListForOutbox
									.get(position).getDATE()
									);
							intent.putExtra("SUBJECT_ID", messageArrayListForOutbox
									.get(position).getSUBJECT());
							startActivity(intent);
	
						}
					});
	
			listMessageForOutbox.setOnScrollListener(new AbsListView.OnScrollListener() {
	
				private int load;
				private int total;
				private int currentScrollState;
	
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					this.currentScrollState = scrollState;
	
					this.isScrollCompleted();
				}
	
				private void isScrollCompleted() {
					if (this.load == this.total && this.currentScrollState == SCROLL_STATE_IDLE) {
						// Reached the end of the list: load the next page
						if (nextPageForOutbox.equals("true")) {
							progressBar.setVisibility(View.VISIBLE);
							if (!ConnectivityController.isNetworkAvailable(SeekerInboxMessageActivity.this)) {
								showAlartDialog(
										SeekerInboxMessageActivity.this,
										"Internet connection",
										"There is either low or no internet connectivity.");
							} else{
							page_no_for_outbox++;
							outboxMessage = new getOutboxMessage();
							outboxMessage.execute();
							}
						} else if (nextPageForOutbox.equals("false")) {
							// No more pages, so stop listening for scrolls
							listMessageForOutbox.setOnScrollListener(null);
							progressBar.setVisibility(View.GONE);
						}
	
					}
	
				}
	
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					this.load = firstVisibleItem + visibleItemCount;
					this.total = totalItemCount;
				}
			});
			
			customOutboxAdapter.notifyDataSetChanged();
			noMessage.setVisibility(View.GONE);
			} else if (responseCodeForOutbox == 204 && page_no_for_outbox == 1) {
				noMessage.setVisibility(View.VISIBLE);
			}
	}

	private void viewInbox() {
		final CustomInboxAdapter customInboxAdapter = new CustomInboxAdapter(
				SeekerInboxMessageActivity.this, messageArrayList);
		listMessages.setAdapter(customInboxAdapter);
		listMessages.setSelection(messageArrayList.size()-11);
		listMessages.setVisibility(View.VISIBLE);
		listMessageForOutbox.setVisibility(View.GONE);

		listMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						msgId = messageArrayList.get(position).getMSG_ID();
						LinearLayout background = (LinearLayout) view
						.findViewById(R.id.listBackground);
						background.setBackgroundColor(Color.parseColor("#ffffff"));
						messageArrayList.get(position).setISREAD(false);
						new markMessageAsUnread().execute();
						Intent intent = new Intent(SeekerInboxMessageActivity.this,
								SeekerInboxMessageForSeekerActivity.class);
						intent.putExtra("ITEM_MESSAGE",messageArrayList.get(position).getCONTENT() );
						intent.putExtra("SENDER_ID", messageArrayList
								.get(position).getSENDER_ID());
						intent.putExtra("DATE_ID", messageArrayList
								.get(position).getDATE()
								);
						intent.putExtra("OutBox", "No");
						intent.putExtra("SUBJECT_ID", messageArrayList
								.get(position).getSUBJECT());
						intent.putExtra("MSG_TYPE_ID", messageArrayList.get(position).getMSG_TYPE_ID());
						startActivity(intent);
						
					}

			});
				listMessages.setVisibility(View.VISIBLE);
				
				listMessages.setOnScrollListener(new AbsListView.OnScrollListener() {
	
					private int load;
					private int total;
					private int currentScrollState;
	
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						this.currentScrollState = scrollState;
	
						this.isScrollCompleted();
					}
					
					
					private void isScrollCompleted() {
						if (this.load == this.total && this.currentScrollState == SCROLL_STATE_IDLE) {
							// Reached the end of the list: load the next page
							if (nextPage.equals("true")) {
								progressBar.setVisibility(View.VISIBLE);
								if (!ConnectivityController.isNetworkAvailable(SeekerInboxMessageActivity.this)){
									showAlartDialog(
											SeekerInboxMessageActivity.this,
											"Internet connection",
											"There is either low or no internet connectivity.");
								} else{
								page_no++;
								inboxMessage = new getInboxMessage();
								inboxMessage.execute();
								}
							} else if (nextPage.equals("false")) {
								// No more pages, so stop listening for scrolls
								listMessages.setOnScrollListener(null);
								progressBar.setVisibility(View.GONE);
							}
	
						}
	
					}
	
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						this.load = firstVisibleItem + visibleItemCount;
						this.total = totalItemCount;
					}
				});
				customInboxAdapter.notifyDataSetChanged();
	} 

	
class getInboxMessage extends AsyncTask<Void, Void, Void> {
		private ArrayList<Message> pageList = new ArrayList<Message>();
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(ShowOutbox == 0){
				if(upLoading == 1){
					page_no=1;
				} else if (page_no == 1 && upLoading == 0) {
					if(notify == 1){
					pDialog.setMessage("Loading new messages...");
					} else {
					pDialog.setMessage("Please wait...");
					}
					pDialog.setCancelable(false);
					pDialog.show();
				} else 
					progressBar.setVisibility(View.VISIBLE);
			}
			

		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			String urlgetInboxMessage = ConstantUtills.FOODTUCK_ROOT_PATH + "get-inbox-message";
			HttpPost httpPost = new HttpPost(urlgetInboxMessage);
			httpPost.addHeader(getResources().getString(R.string.api_header),
					apiValue);
			List<NameValuePair> nameValuePair =  new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("page_no", String.valueOf(page_no)));
			nameValuePair.add(new BasicNameValuePair("time_zone",localTime));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse  response = httpClient.execute(httpPost);
				responseCode = response.getStatusLine().getStatusCode();
				if (responseCode == 200) {
					String JsonContent = EntityUtils.toString(response
							.getEntity(), "UTF-8");
					Log.d("Http Response:", response.toString());
					try {
						JSONObject  jsonObj = new JSONObject (JsonContent);
						String unread_messages = jsonObj.getString("unread_messages");
						msg_id_unread = unread_messages.split(",",-1);
						nextPage = jsonObj.getString("next_page");
						JSONArray messages = jsonObj.getJSONArray("messages");	
						for (int i = 0; i < messages.length(); i++) {
							JSONObject c = messages.getJSONObject(i);
							messageClass = new Message();
							String subject = c.getString("subject");
							String date = c.getString("date");
							String content = c.getString("content");
							String sender_id = c.getString("sender_id");
							String msg_id = c.getString("msg_id");
							String msg_type_id = c.getString("msg_type_id");
							
							messageClass.setSUBJECT(subject);
							messageClass.setCONTENT(content);
							messageClass.setDATE(date);
							messageClass.setSENDER_ID(sender_id);
							messageClass.setMSG_ID(msg_id);
							messageClass.setMSG_TYPE_ID(msg_type_id);
							pageList.add(messageClass);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						responseCode = 0;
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

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (responseCode == 200) {
				if(upLoading == 1){
					messageArrayList.clear();
				}
				messageArrayList.addAll(pageList);
			}
			
			if(pDialog.isShowing())
		      pDialog.dismiss();
				if(ShowOutbox == 0){
				
				if (pDialog.isShowing())
			 	      pDialog.dismiss();
				
				if (responseCode == 200  ) {
					if(notify == 1 ){
						final CustomInboxAdapter customInboxAdapter = new CustomInboxAdapter(
								SeekerInboxMessageActivity.this, messageArrayList);
						listMessages.setAdapter(customInboxAdapter);
						listMessages.setSelection(messageArrayList.size()-11);
					}
					if(upLoading == 1){
						pDialog.dismiss();
						upLoading = 0;
						mSwipeRefreshLayout.setRefreshing(false);
						viewInbox();
					}
					
					int k= msg_id_unread.length-2;
					for(int j=0; j<messageArrayList.size();j++){
						 if ( ( k >= 0 && k < msg_id_unread.length) && (msg_id_unread[k].equals( messageArrayList.get(j).getMSG_ID()))){
							 messageArrayList.get(j).setISREAD(true);
							 k--;
							 j--;
						 }
					}
					viewInbox();
					
					imgInbox.performClick();
					
					noMessage.setVisibility(View.GONE);
					
				
					
				} else if (responseCode == 204 && page_no != 1) {
		 			if(notify == 1){
		 					final CustomInboxAdapter customInboxAdapter = new CustomInboxAdapter(
		 							SeekerInboxMessageActivity.this, messageArrayList);
		 					listMessages.setAdapter(customInboxAdapter);
		 					listMessages.setSelection(messageArrayList.size()-11);
		 				}
					if(upLoading == 1){
						pDialog.dismiss();
						upLoading = 0;
						mSwipeRefreshLayout.setRefreshing(false);
						viewInbox();
					}
					int k= msg_id_unread.length-2;
					for(int j=0; j<messageArrayList.size();j++){
						 if ( ( k >= 0 && k < msg_id_unread.length) && (msg_id_unread[k].equals( messageArrayList.get(j).getMSG_ID()))){
							 messageArrayList.get(j).setISREAD(true);
							 k--;
							 j--;
						 }
					}
					viewInbox();
					
					imgInbox.performClick();
					
					noMessage.setVisibility(View.GONE);
					
				
		 		} else if (responseCode == 204 && page_no == 1) {
					noMessage.setVisibility(View.VISIBLE);
				} else if (responseCode == 401) {
					TextView textTitle = new TextView(SeekerInboxMessageActivity.this);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(SeekerInboxMessageActivity.this);
				
					textTitle.setTextColor(Color.parseColor("#000000"));
					textTitle.setGravity(Gravity.CENTER);
					textTitle.setPadding(0, 10, 0, 10);
					textTitle.setText("Oops! Token has Expired, please login again.");
					textTitle.setTextSize(22);
					alertDialog.setCustomTitle(textTitle);
					alertDialog.setMessage(null);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences.Editor editor = preferences.edit();
							MyTruckDao.getInstance(SeekerInboxMessageActivity.this).deleteDataBase();
							editor.putInt("FLAG_KEY_For_SEEKER", 0); 
							editor.commit();
							Intent intent  = new Intent(SeekerInboxMessageActivity.this,HomeScreenActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						     startActivity(intent);
						     finish();
							
						}
					});
		       alertDialog.show();
					
				}else if (	responseCode == 500 || (responseCode == 202 ) || responseCode == 0) {
					AlertDailog.showFeildVacentAlert(SeekerInboxMessageActivity.this,
							"Oops! Something went wrong. Please try again.",
							null);
				} 
			}
		}

}
		
class getOutboxMessage extends AsyncTask<Void, Void, Void> {
	private ArrayList<Message> pageList = new ArrayList<Message>();
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		
		if(ShowOutbox == 1 && page_no_for_outbox == 1){
			pDialog = new ProgressDialog(SeekerInboxMessageActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		Content contentObj = new Content();
		messageClass = new Message();
		HttpClient httpClient = new DefaultHttpClient();
		String urlGetOutboxMessage = ConstantUtills.FOODTUCK_ROOT_PATH + "get-outbox-message";
		HttpPost httpPost = new HttpPost(urlGetOutboxMessage);
		httpPost.addHeader(getResources().getString(R.string.api_header),
				apiValue);
		List<NameValuePair> nameValuePair =  new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("page_no", String.valueOf(page_no_for_outbox)));
		nameValuePair.add(new BasicNameValuePair("time_zone",localTime));
		
		try {
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse  responseforOutbox  = httpClient.execute(httpPost);
			responseCodeForOutbox = responseforOutbox.getStatusLine().getStatusCode();
			if (responseCodeForOutbox == 200) {
				String JsonCOntentForOutBox = EntityUtils.toString(responseforOutbox
						.getEntity(), "UTF-8");
				Log.d("Http Response:", responseforOutbox.toString());
				try {
					JSONObject  jsonObj = new JSONObject (JsonCOntentForOutBox);
					nextPageForOutbox = jsonObj.getString("next_page");
					messages = jsonObj.getJSONArray("messages");
						for (int i = 0; i < messages.length(); i++) {
							messageClass = new Message();
							JSONObject c = messages.getJSONObject(i);
							
							if(c.getString("msg_type_id").equals("2")){
								messageClass.setSUBJECT(c.getString("subject"));
								messageClass.setCONTENT(c.getString("content"));
								messageClass.setDATE(c.getString("date"));
								messageClass.setSENDER_ID(c.getString("receiver_id"));
								messageClass.setMSG_ID(c.getString("msg_id"));
								messageClass.setMSG_TYPE_ID(c.getString("msg_type_id"));
								
							} else if (c.getString("msg_type_id").equals("1")){
								JSONArray contentForMessage = c.getJSONArray("content");
								ArrayList<Content> contentList = new ArrayList<Content>();
								for (int j = 0; j < contentForMessage.length(); j++) {
									contentObj = new Content();
									JSONObject cont = contentForMessage.getJSONObject(j);
									contentObj.setItemName(cont.getString("item_name"));
									contentObj.setItemPrice(cont.getString("item_price"));
									contentObj.setItemQty(cont.getString("item_qty"));
									contentList.add(contentObj);
								}
								messageClass.setSUBJECT(c.getString("subject"));
								messageClass.setContentList(contentList);
								messageClass.setDATE(c.getString("date"));
								messageClass.setSENDER_ID(c.getString("receiver_id"));
								messageClass.setMSG_ID(c.getString("msg_id"));
								messageClass.setMSG_TYPE_ID(c.getString("msg_type_id"));
								messageClass.setTotal_price(c.getString("total_price"));
								
								}
							
							pageList.add(messageClass);
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
					responseCodeForOutbox = 0;
				}
			}

		
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseCodeForOutbox = 0;
		} catch (IOException e) {
			e.printStackTrace();
			responseCodeForOutbox = 0;
		} 
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		messageArrayListForOutbox.addAll(pageList);
		
		if(pDialog.isShowing())
	      pDialog.dismiss();
			if(ShowOutbox == 1){
			
			if (pDialog.isShowing())
		 	      pDialog.dismiss();
			
			viewOutbox() ;
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ShowOutbox", 0);
			editor.commit();
						 		
			} else if (page_no_for_outbox != 1) {
				viewOutbox();
			}
				progressBar.setVisibility(View.GONE);
		}
	}

class markMessageAsUnread extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		String urlMarkAsRead = ConstantUtills.FOODTUCK_ROOT_PATH + "mark-as-read/" + msgId;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(urlMarkAsRead);

		httpGet.addHeader(getResources().getString(R.string.api_header), apiValue);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode == 200) {
				EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
			} 

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

}

class GetUnreadMessageCount extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		String urlGetCount = ConstantUtills.FOODTUCK_ROOT_PATH + "get_unread_msg_count";
		HttpClient httpClient = new DefaultHttpClient();
		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		String apiValue  = preferences.getString("API_KEY_FINAL",null);

		HttpGet httpGet = new HttpGet(urlGetCount);
		httpGet.addHeader(getResources().getString(R.string.api_header), apiValue);
		try {

			HttpResponse response = httpClient.execute(httpGet);
			responseCodeUnreadCount = response.getStatusLine().getStatusCode();
			String content = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d("Http Response:", response.toString());
			if (responseCodeUnreadCount == 200) {
				
				JSONObject jsonObj = new JSONObject(content);
				unread_msg_count = jsonObj.getString("unread_msg_count");

			}

		} catch (IOException e) {
			e.printStackTrace();
			responseCodeUnreadCount = 0;
		} catch (JSONException e) {
			e.printStackTrace();
			responseCodeUnreadCount = 0;
		}

		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (responseCodeUnreadCount == 200) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("MsgCount",unread_msg_count);
			editor.commit();
			countUnread = preferences.getString("MsgCount",null);
			if(!countUnread.equals("0")){	
				msgCount.setText(countUnread);
				msgCount.setVisibility(View.VISIBLE);	
			}else{
				msgCount.setVisibility(View.GONE);
			}
			
		SetBadge.setBadge(SeekerInboxMessageActivity.this, Integer.parseInt(unread_msg_count));
		
		}

	}

}

public void registerBroadcastReceiver(){
	registerReceiver(broadCastReceiver, new IntentFilter("com.parse.push.intent.RECEIVE"));
}

public void unregisterBroadcastReceiver(){
	unregisterReceiver(broadCastReceiver);
}

public class MyReceiver extends ParsePushBroadcastReceiver
{
	@Override
    protected void onPushReceive(Context mContext, Intent intent) {
		page_no=1;
		notify=1;
		if(unread_msg_count!=null){
			msgCount.setText(String.valueOf(Integer.parseInt(unread_msg_count)+1));
		}
		else{
			msgCount.setText("1");
		}
		new getInboxMessage().execute();
		messageArrayList.clear();
		listMessages.setAdapter(new CustomInboxAdapter(SeekerInboxMessageActivity.this, messageArrayList));
	}
}

private boolean exit = false;    
public void onBackPressed()
{
    if (exit){
        finish(); // finish activity
    }
    else
    {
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
