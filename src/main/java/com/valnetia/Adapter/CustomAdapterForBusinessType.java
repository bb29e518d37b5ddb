/*
 * Binds business types to rows of row_business_type, putting each name into the textCountry view.
 * The list given to the constructor is also the list read by getView.
 */
package com.valnetia.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.models.BuisinesType;

import java.util.ArrayList;

/**
 * Business-type rows showing each name in textCountry.
 */
public class CustomAdapterForBusinessType extends ArrayAdapter<BuisinesType> {

	private final Activity context;
	private final ArrayList<BuisinesType> list;

	public CustomAdapterForBusinessType(Activity context, ArrayList<BuisinesType> list) {
		super(context, R.layout.row_business_type, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused, so a new view is inflated only when the list has none to give
		// back.
		View rowView = view;
		if (rowView == null) {
			rowView = context.getLayoutInflater().inflate(R.layout.row_business_type, parent, false);
		}
		((TextView) rowView.findViewById(R.id.textCountry)).setText(list.get(position).getName());
		return rowView;
	}
}
