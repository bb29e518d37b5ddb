/*
 * Adapter for the favourite-trucks list, showing each truck's name and meal category and hiding
 * the category line when it is empty. Rows are recycled through a ViewHolder kept in the view's
 * tag. The menu icon saves the truck's id and name, plus isMap = true, to the "MyPrefs"
 * preferences and then opens MenuItemsSeekerActivity. The direction icon opens the Maps activity
 * with the truck's coordinates as the destination.
 */
package com.valnetia.seeker.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.seeker.activity.MenuItemsSeekerActivity;
import com.valnetia.seeker.models.FavTrucks;

import java.util.ArrayList;

public class CustomAdapterForFavListItem extends BaseAdapter {

	private Context context;
	private ArrayList<FavTrucks> list;
	private LayoutInflater inflater;
	
	private SharedPreferences preferences;
	
    /**
     * Name of the preferences file that the menu-icon click writes the selected truck into.
     */
    public static final String MyPREFERENCES = "MyPrefs";

	/**
	 * Constructor
	 */
	public CustomAdapterForFavListItem(Context ctx, ArrayList<FavTrucks> obj) {

		context = ctx;
		list = obj;
		// The cast requires an Activity context; getView casts context the same way again to
		// inflate rows.
		inflater = ((Activity) ctx).getLayoutInflater();

	}

	@Override
	public int getCount() {

		return list.size();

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

		// Listeners are reattached on every bind and capture this pos, so a recycled row always
		// acts on the truck it currently shows.
		final int pos=position;
		ViewHolder holder;
		
		preferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		
		
		// A new row is inflated and its views looked up only once; later binds reuse the holder
		// stored in the tag.
		if (convertView == null) {
			
			convertView = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.customlist_for_fav, null, true);
			holder = new ViewHolder();
			
			holder.TruckName = (TextView) convertView
					.findViewById(R.id.textViewFavTruckName);
			holder.meal = (TextView) convertView
					.findViewById(R.id.textViewFavTruckNMealCat);
			holder.menu = (ImageView) convertView
					.findViewById(R.id.ImageTruckMenuIcon);
			holder.direction = (ImageView) convertView
					.findViewById(R.id.ImageTruckDirectnIcon);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		holder.TruckName.setText(list.get(position).getTruck_name());
		holder.meal.setText(list.get(position).getMeal_category());
		
		// Visibility is set in both branches because a recycled row may still be GONE from an
		// earlier truck with an empty category.
		if(list.get(position).getMeal_category().equals(""))
			holder.meal.setVisibility(View.GONE);
		else
			holder.meal.setVisibility(View.VISIBLE);

		/**
		 * Stores the clicked truck in preferences and opens its menu screen
		 */
		holder.menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("ID_KEY", list.get(pos).getTruck_id());
				editor.putString("TRUCKNAME", list.get(pos).getTruck_name());
				editor.putBoolean("isMap", true);
				// commit writes synchronously, so the truck id, name and isMap are stored before
				// MenuItemsSeekerActivity is started on the next line.
				editor.commit();
				
				context.startActivity(new Intent(context,
						MenuItemsSeekerActivity.class));
				
			} 
		});
		
		/**
		 * Opens directions to the truck in the Google Maps activity
		 */
		holder.direction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The destination is "latitude,longitude"; for example, 12.5 and 77.6 give
				// daddr=12.5,77.6. setClassName then sends the intent straight to the Maps
				// activity instead of offering a chooser.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+list.get(pos).getLatitude()+","+
						                                        list.get(pos).getLongitude()));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        context.startActivity(intent);
			}
		});

		return convertView;
	}
	
/**
 * Caches the row's four child views so findViewById runs only when a row is first inflated.
 */
private class ViewHolder
{
	TextView TruckName,meal;
	ImageView menu,direction;
}
}
