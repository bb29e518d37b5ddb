/*
 * Shows cuisine rows from the caller's list without copying it. getCount and getView read that
 * list each time, so the list and the adapter must change together. Each row's textCuisineName
 * shows the item's cuisine name.
 */
package com.valnetia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.models.CuisineItem;

import java.util.ArrayList;

/**
 * Cuisine rows over the caller's own list, so removals by the caller show after
 * notifyDataSetChanged.
 */
public class CustomAdapterForCuisine extends BaseAdapter {

	private ArrayList<CuisineItem> list;
	private LayoutInflater inflater;

	public CustomAdapterForCuisine(Context context, ArrayList<CuisineItem> list) {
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
		// The position is the id, so a removal shifts the ids of all later rows by one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates a row only when the ListView has no recycled one. All rows share one layout, so
		// any recycled view fits.
		if (view == null) {
			view = inflater.inflate(R.layout.row_cuisine, parent, false);
		}
		((TextView) view.findViewById(R.id.textCuisineName)).setText(list.get(position).getCuisineName());
		return view;
	}
}
