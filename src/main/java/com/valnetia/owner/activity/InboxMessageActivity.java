/*
 * Runs the owner's Messages tab. onCreate wires the tab bar and both lists, then fetches page 1 of
 * inbox and outbox. Each fetch posts through getPage on a background thread, storing that box's
 * HTTP status. It parses JSON into a page list, and onPostExecute appends the page and redraws the
 * box if it is the tab on show. PageScrollListener raises the page number when a list stops at its
 * end and the server reported more. onStart sends the location and onResume refreshes the unread
 * badge.
 */
package com.valnetia.owner.activity;

import com.valnetia.utils.ConstantUtills;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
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
import com.valnetia.Adapter.GPSTracker;
import com.valnetia.R;
import com.valnetia.activity.AlertDailog;
import com.valnetia.activity.ConnectivityController;
import com.valnetia.asynctask.GetUnreadMessageCount;
import com.valnetia.asynctask.UpdateLocationAsynckTask;
import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.owner.adapter.CustomInboxAdapter;
import com.valnetia.owner.adapter.CustomOutboxAdapter;
import com.valnetia.owner.model.Message;
import com.valnetia.owner.model.OutboxMessage;
import com.valnetia.seeker.models.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The owner's Messages tab: inbox and outbox, 10 messages a page, the next page loaded when a list
 * is scrolled to its end. Unread inbox rows are highlighted; opening one marks it read.
 */
public class InboxMessageActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * The same preferences file the token-expired dialog clears.
	 */
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences preferences;
	/**
	 * Grows page by page and backs the inbox adapter, so a clicked position indexes straight into
	 * it.
	 */
	private ArrayList<Message> messageArrayList = new ArrayList<Message>();
	private ArrayList<OutboxMessage> messageArrayListForOutbox = new ArrayList<OutboxMessage>();
	private ListView listMessages;
	private ListView listMessageForOutbox;
	private ImageView imgInbox, imgOutbox;
	private ImageView nearby, menuItem, message, setting;
	private TextView msgCount;
	private TextView noMessage;
	private ProgressBar progressBar;
	private ProgressDialog pDialog;
	/**
	 * The owner's API key, sent as a header on every request here.
	 */
	private String apiValue;
	/**
	 * A time-zone ID such as the device's region zone, sent so the server can format dates for it.
	 */
	private String localTime;
	/**
	 * Ids from the last inbox answer's unread_messages, used to mark rows unread.
	 */
	private String[] msg_id_unread;
	/**
	 * The last answer's next_page value. Paging goes on only while it is the string "true".
	 */
	private String nextPage;
	private String nextPageForOutbox;
	private String msgId;
	/**
	 * Page 1 shows a blocking dialog; later pages show the footer progress bar.
	 */
	private int page_no = 1;
	private int page_no_for_outbox = 1;
	/**
	 * The last inbox HTTP status. It stays 0 when the request threw, so neither success nor an
	 * error alert follows.
	 */
	private int responseCode;
	private int responseCodeForOutbox;
	/**
	 * Which tab is on show. Each fetch redraws only its own box, and only when that box is
	 * showing.
	 */
	private boolean showOutbox;
	/**
	 * Set by the first back press; a second press within 3 seconds closes the screen.
	 */
	private boolean exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exit = false;
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_message);
		setContentView(R.layout.inbox_message_owner);

		imgInbox = (ImageView) findViewById(R.id.imageViewinbox);
		imgOutbox = (ImageView) findViewById(R.id.imageViewoutbox);
		listMessages = (ListView) findViewById(R.id.messageList);
		listMessageForOutbox = (ListView) findViewById(R.id.messageListForOutbox);
		noMessage = (TextView) findViewById(R.id.message_epmpty);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		msgCount = (TextView) findViewById(R.id.messageCount);
		nearby = (ImageView) findViewById(R.id.nearby);
		menuItem = (ImageView) findViewById(R.id.menu);
		message = (ImageView) findViewById(R.id.message);
		setting = (ImageView) findViewById(R.id.setting);
		pDialog = new ProgressDialog(this);

		nearby.setImageResource(R.drawable.my_truck_icon_normal);
		menuItem.setImageResource(R.drawable.menu_list_icon_normal);
		message.setImageResource(R.drawable.message_icon_selected);
		setting.setImageResource(R.drawable.settings_icon_normal);
		imgInbox.setBackgroundResource(R.drawable.inbox_tab_selected);
		imgOutbox.setBackgroundResource(R.drawable.outbox_tab_unselected);
		nearby.setOnClickListener(this);
		menuItem.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);
		imgInbox.setOnClickListener(this);
		imgOutbox.setOnClickListener(this);
		noMessage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		// The inbox is the default tab, so only its list can appear at first.
		listMessageForOutbox.setVisibility(View.GONE);

		preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		apiValue = preferences.getString("API_KEY_FOR_OWNER", null);
		// Shows the count saved by the last refresh until onResume fetches a new one.
		showCount(preferences.getString("UNREAD_MESSAGE_COUNT", null));
		localTime = Calendar.getInstance().getTimeZone().getID();

		listMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes messageArrayList directly because the adapter was built over
				// that same list.
				Message msg = messageArrayList.get(position);
				msgId = msg.getMSG_ID();
				LinearLayout background = (LinearLayout) view.findViewById(R.id.listBackground);
				// The row loses its unread highlight at once, before the server call.
				background.setBackgroundColor(Color.parseColor("#ffffff"));
				// ISREAD is the unread mark here: true for ids listed in unread_messages, false
				// once opened.
				msg.setISREAD(false);
				// msgId is set just above because the task reads the field when it runs.
				new markMessageAsRead().execute();
				Intent intent = new Intent(InboxMessageActivity.this, ShowInboxMessageActivity.class);
				// Type "1" messages carry an item list and total price; other types carry plain
				// text content.
				if (msg.getMSG_TYPE_ID().equals("1")) {
					intent.putExtra("ITEM_MESSAGE", msg.getContentList());
					intent.putExtra("TOTAL_PRICE", msg.getTotal_price());
				} else {
					intent.putExtra("ITEM_MESSAGE", msg.getCONTENT());
				}
				intent.putExtra("MSG_TYPE_ID", msg.getMSG_TYPE_ID());
				intent.putExtra("SENDER_ID", msg.getSENDER_ID());
				intent.putExtra("MESSAGE_ID", msg.getMSG_ID());
				intent.putExtra("DATE_ID", msg.getDATE());
				intent.putExtra("SUBJECT_ID", msg.getSUBJECT());
				intent.putExtra("OUTBOX", "No");
				startActivity(intent);
			}
		});
		listMessageForOutbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OutboxMessage msg = messageArrayListForOutbox.get(position);
				Intent intent = new Intent(InboxMessageActivity.this, ShowInboxMessageActivity.class);
				intent.putExtra("ITEM_MESSAGE", msg.getCONTENT());
				intent.putExtra("MSG_TYPE_ID", msg.getMSG_TYPE_ID());
				// In the outbox the other party is the receiver, passed under the same SENDER_ID
				// key the viewer reads.
				intent.putExtra("SENDER_ID", msg.getRECIEVER_ID());
				intent.putExtra("MESSAGE_ID", msg.getMSG_ID());
				intent.putExtra("DATE_ID", msg.getDATE());
				intent.putExtra("SUBJECT_ID", msg.getSUBJECT());
				intent.putExtra("OUTBOX", "yes");
				startActivity(intent);
			}
		});
		// One listener per list; the flag decides which box's page counter and next-page flag it
		// uses.
		listMessages.setOnScrollListener(new PageScrollListener(false));
		listMessageForOutbox.setOnScrollListener(new PageScrollListener(true));

		if (!ConnectivityController.isNetworkAvailable(InboxMessageActivity.this)) {
			ConnectivityController.showAlartDialog(InboxMessageActivity.this, "Internet connection",
					"There is either low or no internet connectivity.");
		} else {
			new getInboxMessage().execute();
			// Both boxes load up front, so switching tabs later shows data without waiting.
			new getOutboxMessage().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nearby:
			startActivity(new Intent(this, OwnerMapActivity.class));
			// Tab switches replace this screen instead of stacking on it.
			finish();
			break;
		case R.id.menu:
			startActivity(new Intent(this, AddMenuActivity.class));
			finish();
			break;
		case R.id.setting:
			startActivity(new Intent(this, SettingsActivity.class));
			finish();
			break;
		case R.id.imageViewinbox:
			viewInbox();
			break;
		case R.id.imageViewoutbox:
			viewOutbox();
			break;
		default:
			break;
		}
	}

	private void showCount(String count) {
		// A count of "0" hides the badge instead of showing zero.
		if (count.equals("0")) {
			msgCount.setVisibility(View.GONE);
		} else {
			msgCount.setText(count);
			msgCount.setVisibility(View.VISIBLE);
		}
	}

	private void viewInbox() {
		showOutbox = false;
		imgInbox.setBackgroundResource(R.drawable.inbox_tab_selected);
		imgOutbox.setBackgroundResource(R.drawable.outbox_tab_unselected);
		listMessageForOutbox.setVisibility(View.GONE);
		if (messageArrayList.isEmpty()) {
			listMessages.setVisibility(View.GONE);
			// With no messages, the empty text shows only for a 204 answer. A failed or
			// not-yet-finished request shows neither the list nor the text.
			noMessage.setVisibility(responseCode == 204 ? View.VISIBLE : View.GONE);
		} else {
			noMessage.setVisibility(View.GONE);
			// A fresh adapter over the same growing list, so appended pages appear after the
			// redraw.
			listMessages.setAdapter(new CustomInboxAdapter(InboxMessageActivity.this, messageArrayList));
			// Selects 11 rows before the end. After page 2 (20 messages), for example, row 9 is
			// selected, near the end of the earlier page.
			listMessages.setSelection(messageArrayList.size() - 11);
			listMessages.setVisibility(View.VISIBLE);
		}
	}

	private void viewOutbox() {
		showOutbox = true;
		imgInbox.setBackgroundResource(R.drawable.inbox_tab_unselected);
		imgOutbox.setBackgroundResource(R.drawable.outbox_tab_selected);
		listMessages.setVisibility(View.GONE);
		if (messageArrayListForOutbox.isEmpty()) {
			listMessageForOutbox.setVisibility(View.GONE);
			noMessage.setVisibility(responseCodeForOutbox == 204 ? View.VISIBLE : View.GONE);
		} else {
			noMessage.setVisibility(View.GONE);
			listMessageForOutbox.setAdapter(new CustomOutboxAdapter(InboxMessageActivity.this,
					messageArrayListForOutbox));
			// Same placement as the inbox: with 20 outbox messages, row 9 is selected.
			listMessageForOutbox.setSelection(messageArrayListForOutbox.size() - 11);
			listMessageForOutbox.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When a list stops scrolling at its end, the next page is loaded while next_page is "true".
	 */
	class PageScrollListener implements AbsListView.OnScrollListener {
		private final boolean outbox;
		/**
		 * load is the index just past the last visible row and total is the row count. They are
		 * equal only when the last row is on screen.
		 */
		private int load;
		private int total;

		PageScrollListener(boolean outbox) {
			this.outbox = outbox;
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when the last row is visible, scrolling has stopped and the server
			// reported another page, so a fling past the end triggers one request.
			if (load == total && scrollState == SCROLL_STATE_IDLE
					&& "true".equals(outbox ? nextPageForOutbox : nextPage)) {
				if (!ConnectivityController.isNetworkAvailable(InboxMessageActivity.this)) {
					ConnectivityController.showAlartDialog(InboxMessageActivity.this, "Internet connection",
							"There is either low or no internet connectivity.");
				} else if (outbox) {
					page_no_for_outbox++;
					new getOutboxMessage().execute();
				} else {
					page_no++;
					new getInboxMessage().execute();
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			load = firstVisibleItem + visibleItemCount;
			total = totalItemCount;
		}
	}

	/**
	 * Posts page_no and time_zone to the given path and returns the body of a 200 answer.
	 */
	private String getPage(String path, int page, boolean outbox) {
		// Runs on the background thread of the calling task. It returns null for any non-200
		// status or when the request throws.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(ConstantUtills.FOODTUCK_ROOT_PATH + path);
		httpPost.addHeader(getResources().getString(R.string.api_header), apiValue);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("page_no", String.valueOf(page)));
		nameValuePair.add(new BasicNameValuePair("time_zone", localTime));
		// Stays 0 if execute throws, which callers treat as neither success nor a known error.
		int code = 0;
		String content = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				content = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			Log.d("Http Response:", response.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each box keeps its own status so the inbox and outbox can load at the same time without
		// overwriting each other's result.
		if (outbox) {
			responseCodeForOutbox = code;
		} else {
			responseCode = code;
		}
		return content;
	}

	class getInboxMessage extends AsyncTask<Void, Void, Void> {
		private ArrayList<Message> pageList = new ArrayList<Message>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page blocks the screen; later pages keep the list usable.
			if (page_no == 1) {
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			String content = getPage("get-inbox-message", page_no, false);
			if (content == null) {
				return null;
			}
			try {
				JSONObject jsonObj = new JSONObject(content);
				// The limit of -1 keeps trailing empty strings, so the array length includes the
				// empty entry after the last comma.
				msg_id_unread = jsonObj.getString("unread_messages").split(",", -1);
				nextPage = jsonObj.getString("next_page");
				JSONArray messages = jsonObj.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					JSONObject c = messages.getJSONObject(i);
					Message messageClass = new Message();
					messageClass.setSUBJECT(c.getString("subject"));
					messageClass.setDATE(c.getString("date"));
					messageClass.setSENDER_ID(c.getString("sender_id"));
					messageClass.setMSG_ID(c.getString("msg_id"));
					messageClass.setMSG_TYPE_ID(c.getString("msg_type_id"));
					// For type "1", content is a JSON array of items; for other types it is read
					// as a string.
					if (c.getString("msg_type_id").equals("1")) {
						JSONArray contentForMessage = c.getJSONArray("content");
						ArrayList<Content> contentList = new ArrayList<Content>();
						for (int j = 0; j < contentForMessage.length(); j++) {
							JSONObject cont = contentForMessage.getJSONObject(j);
							Content contentObj = new Content();
							contentObj.setItemName(cont.getString("item_name"));
							contentObj.setItemPrice(cont.getString("item_price"));
							contentObj.setItemQty(cont.getString("item_qty"));
							contentList.add(contentObj);
						}
						messageClass.setContentList(contentList);
						messageClass.setTotal_price(c.getString("total_price"));
					} else {
						messageClass.setCONTENT(c.getString("content"));
					}
					// Parsed rows collect in a task-local list and join messageArrayList only in
					// onPostExecute on the main thread. After a JSONException, the rows parsed
					// before the error stay in pageList.
					pageList.add(messageClass);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the first-page load shows this dialog, hence the check.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			progressBar.setVisibility(View.GONE);
			// Pages are appended only on 200. Other statuses leave the list unchanged.
			if (responseCode == 200) {
				messageArrayList.addAll(pageList);
				// unread_messages runs in ascending id order, the messages in descending order, so
				// the ids are walked from the end ("31,30," splits into "31", "30", "").
				int k = msg_id_unread.length - 2;
				// k starts at the last non-empty id. On a match, the row is marked, k steps to the
				// previous id, and j-- re-tests the same row against it. The walk covers all
				// loaded rows, including earlier pages.
				for (int j = 0; j < messageArrayList.size(); j++) {
					if ((k >= 0 && k < msg_id_unread.length)
							&& (msg_id_unread[k].equals(messageArrayList.get(j).getMSG_ID()))) {
						messageArrayList.get(j).setISREAD(true);
						k--;
						j--;
					}
				}
			} else if (responseCode == 401) {
				// A 401 hands off to the token-expired dialog, and the return skips redrawing a
				// screen that is about to be left.
				showTokenExpired();
				return;
			} else if (responseCode == 500 || responseCode == 202) {
				// For 500 or 202 an alert is shown, but the inbox is still redrawn below with what
				// was loaded earlier.
				AlertDailog.showFeildVacentAlert(InboxMessageActivity.this,
						"Oops! Something went wrong. Please try again.", null);
			}
			// A late inbox answer does not replace the outbox while the outbox is on show.
			if (!showOutbox) {
				viewInbox();
			}
		}
	}

	/**
	 * Runs without a progress dialog. On failure, pageList stays empty, so the append in
	 * onPostExecute adds nothing.
	 */
	class getOutboxMessage extends AsyncTask<Void, Void, Void> {
		private ArrayList<OutboxMessage> pageList = new ArrayList<OutboxMessage>();

		@Override
		protected Void doInBackground(Void... params) {
			String content = getPage("get-outbox-message", page_no_for_outbox, true);
			if (content == null) {
				return null;
			}
			try {
				JSONObject jsonObj = new JSONObject(content);
				nextPageForOutbox = jsonObj.getString("next_page");
				JSONArray messages = jsonObj.getJSONArray("messages");
				for (int i = 0; i < messages.length(); i++) {
					JSONObject c = messages.getJSONObject(i);
					pageList.add(new OutboxMessage(c.getString("subject"),
							c.getString("date"), c.getString("content"), c.getString("receiver_id"),
							c.getString("msg_id"), c.getString("msg_type_id")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// Appended whatever the status; only a 200 with valid JSON has filled pageList.
			messageArrayListForOutbox.addAll(pageList);
			if (showOutbox) {
				viewOutbox();
			}
		}
	}

	class markMessageAsRead extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			// msgId is read when the task runs, so it is the id of the row last clicked.
			HttpGet httpGet = new HttpGet(ConstantUtills.FOODTUCK_ROOT_PATH + "mark-as-read/" + msgId);
			httpGet.addHeader(getResources().getString(R.string.api_header), apiValue);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				// The body is read and discarded. The row was already shown as read before this
				// call.
				EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d("Http Response:", response.toString());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private void showTokenExpired() {
		// FLAG_KEY is the owner login flag, which the dialog resets to 0 before returning to the
		// home screen.
		AlertDailog.showTokenExpired(InboxMessageActivity.this, "FLAG_KEY");
	}

	/**
	 * Sends the location as the other owner tabs do.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A new tracker registers for updates on each start and reads a last known fix. With no
		// fix, it sends 0.0, 0.0.
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			UpdateLocationRequest request = new UpdateLocationRequest();
			request.setLatitude(String.valueOf(gps.getLatitude()));
			request.setLongitude(String.valueOf(gps.getLongitude()));
			new UpdateLocationAsynckTask(this, request).execute();
		} else {
			// No location provider is enabled, so the settings prompt is offered instead of
			// sending a position.
			gps.showAlertForGps();
		}
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flury_api_key));
	}

	/**
	 * The unread count is fetched again on every return, after a read message was marked.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (ConnectivityController.isNetworkAvailable(InboxMessageActivity.this)) {
			// Runs on every resume, so the badge catches up after a message was opened and marked
			// read.
			new GetUnreadMessageCount(this, apiValue, "UNREAD_MESSAGE_COUNT") {
				@Override
				protected void onPostExecute(String count) {
					super.onPostExecute(count);
					// A null count (a failed fetch) leaves the badge as it was.
					if (count != null) {
						showCount(count);
					}
				}
			}.execute();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Dismissed on stop so the dialog does not outlive the visible screen.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// The second back press within the window closes the screen; the first only warns.
		if (exit) {
			finish();
		} else {
			Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
			exit = true;
			// After 3000 ms the flag resets, so a later press warns again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);
		}
	}
}
