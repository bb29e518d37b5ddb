/*
 * Renders outbox messages in the same custom_text_inbox layout and holder pattern the inbox uses.
 * A read message gets a black background and an unread one white, and each row shows the subject,
 * date and plain content. No message type is checked, and no row is hidden.
 */
package com.valnetia.owner.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.owner.model.OutboxMessage;

import java.util.ArrayList;

public class CustomOutboxAdapter extends ArrayAdapter<OutboxMessage> {
	private final Activity context;
	private final ArrayList<OutboxMessage> outboxmessageArrayList;

	public CustomOutboxAdapter(Activity context, ArrayList<OutboxMessage> outboxmessageArrayList) {
		// Sharing the inbox row layout means the ids looked up below must stay present in
		// custom_text_inbox.
		super(context, R.layout.custom_text_inbox, outboxmessageArrayList);
		this.context = context;
		this.outboxmessageArrayList = outboxmessageArrayList;
	}

	private class ViewHolder {
		LinearLayout background;
		TextView title;
		TextView time;
		TextView message;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.custom_text_inbox, null, true);
			holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.textname);
			holder.time = (TextView) rowView.findViewById(R.id.textTime);
			holder.message = (TextView) rowView.findViewById(R.id.textmess);

			holder.background = (LinearLayout) rowView.findViewById(R.id.listBackground);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Both branches set a color because a recycled row keeps whatever background its previous
		// message had.
		if (outboxmessageArrayList.get(position).isISREAD()) {
			holder.background.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		holder.title.setText(outboxmessageArrayList.get(position).getSUBJECT());
		holder.time.setText(outboxmessageArrayList.get(position).getDATE());
		holder.message.setText(outboxmessageArrayList.get(position).getCONTENT());
		return rowView;
	}

}
