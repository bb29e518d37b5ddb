/*
 * Turns each MenuItemSeeker into a menu row. Every getView inflates a new row, fills in the name,
 * price and quantity, and resets the checkbox tag and the hidden quantity layout. Items are read
 * by position from the list held by reference, and the position is used as the id.
 */
package com.valnetia.seeker.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.seeker.models.MenuItemSeeker;

import java.util.ArrayList;

/**
 * Orderable menu rows: unticked box (tag checkbox_unselected), name, currency symbol + price and
 * the quantity inside the hidden qtyLayout.
 */
public class CustomAdapterForMenuItemSeeker extends BaseAdapter {

	/**
	 * Used for its layout inflater.
	 */
	private Activity context;
	/**
	 * Held by reference; changes to it appear after notifyDataSetChanged.
	 */
	private ArrayList<MenuItemSeeker> list;

	public CustomAdapterForMenuItemSeeker(Activity context, ArrayList<MenuItemSeeker> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every row starts in the default unticked state. For
		// example, an item with currency symbol "$" and price "4.50" shows "$4.50".
		View view = context.getLayoutInflater().inflate(R.layout.row_menu_item_seeker, parent, false);
		MenuItemSeeker item = list.get(position);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		// The tag holds the drawable id and marks the box as unticked.
		imageView.setTag(R.drawable.checkbox_unselected);
		((TextView) view.findViewById(R.id.textView1)).setText(item.getMenuName());
		((TextView) view.findViewById(R.id.textViewPrice)).setText(item.getCurrencySymbol() + item.getMenuPrice());
		((TextView) view.findViewById(R.id.edtQuantity)).setText(item.getQuantity());
		// The quantity is filled in but hidden.
		view.findViewById(R.id.qtyLayout).setVisibility(View.GONE);
		return view;
	}
}
