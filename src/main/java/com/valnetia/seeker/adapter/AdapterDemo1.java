/*
 * List adapter that pairs a label array with an image-resource array by position and inflates
 * R.layout.check for each row. Every row has a button. For rows 0 to 2, the button opens
 * WebView1Activity with the row index under "key1". Rows from 3 upward get a button that does
 * nothing.
 */
package com.valnetia.seeker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.owner.activity.WebView1Activity;

public class AdapterDemo1 extends BaseAdapter {

	
	 Context context;
	 String[] labels;

	 int[] imageLogo;	
	LayoutInflater inflater;
	
	public AdapterDemo1(Context ctx, String[] selectedLabels, int[] images) {

		context = ctx;

		labels = selectedLabels;
		 imageLogo = images;
		
		// The constructor casts ctx to Activity to get its inflater, so a non-Activity context
		// throws ClassCastException here.
		inflater = ((Activity) ctx).getLayoutInflater();
	}
	@Override
	public int getCount() {
		// The row count comes from labels alone; images must have at least as many entries, or
		// getView throws when it reaches the first missing image.
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int pos=position;
		// A fresh view is inflated on every call; convertView is never reused.
		View view = inflater.inflate(R.layout.check, null);
		final TextView textSet=(TextView) view.findViewById(R.id.textSet);
		ImageView logo=(ImageView) view.findViewById(R.id.imageLogo);
		textSet.setText(labels[position]); 
		logo.setBackgroundResource(imageLogo[position]);
		Button btn=(Button)view.findViewById(R.id.button1);
		btn.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cases 0, 1 and 2 do the same thing and differ only in the pos value put under
				// "key1"; for example, row 2 opens WebView1Activity with key1 = 2.
				// FLAG_ACTIVITY_NEW_TASK allows the start even when context is not an Activity.
				switch (pos) {
				case 0:
					Intent	intent=new Intent(context,WebView1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("key1", pos);
					context.startActivity(intent);
					break;

				case 1:
					intent=new Intent(context,WebView1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("key1", pos);
					context.startActivity(intent);
					break;

				case 2:
					intent=new Intent(context,WebView1Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("key1", pos);
					context.startActivity(intent);
					break;
					
				default:
					break;
				}
			}
		});
		return view;
	}

}
