package com.valnetia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetia.R;

import java.util.ArrayList;

/**
 * Meal-category rows. check[position] is the tick's background: checkmark marks the row ticked
 * (tag checkbox_selected), anything else unticked (tag checkbox_unselected). check is read when a
 * row is drawn, so changes made after construction show.
 */
public class CustomAdapterForOwner extends BaseAdapter {

	private ArrayList<String> list;
	private int[] check;
	private LayoutInflater inflater;

	public CustomAdapterForOwner(Context context, ArrayList<String> list, int[] check) {
		this.list = list;
		this.check = check;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.row_meal_category, parent, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(list.get(position));
		imageView.setBackgroundResource(check[position]);
		if (check[position] == R.drawable.checkmark) {
			imageView.setTag(R.drawable.checkbox_selected);
		} else {
			imageView.setTag(R.drawable.checkbox_unselected);
		}
		return view;
	}
}
