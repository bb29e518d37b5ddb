/*
 * Turns a list of MenuItem models into rows of the row_menu_item layout, reusing the row views the
 * list hands back. The adapter holds the list by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.valnetia.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.models.MenuItem;

import java.util.ArrayList;

/**
 * Owner menu rows: the item name and its price after the currency symbol.
 */
public class CustomAdapterForMenuItems extends BaseAdapter {

	private ArrayList<MenuItem> list;
	private LayoutInflater inflater;

	public CustomAdapterForMenuItems(Context context, ArrayList<MenuItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is, and only its two texts are rewritten below.
		if (view == null) {
			view = inflater.inflate(R.layout.row_menu_item, parent, false);
		}
		MenuItem item = list.get(position);
		((TextView) view.findViewById(R.id.textMenuName)).setText(item.getMenuName());
		((TextView) view.findViewById(R.id.textMenuPrice)).setText(item.getCurrencySymbol() + item.getMenuPrice());
		return view;
	}
}
