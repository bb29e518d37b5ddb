/*
 * Adapts a list of Countries into rows showing each country's name and calling code. It uses the
 * holder pattern: a row is inflated only when no view is offered for reuse, its two TextViews are
 * cached in a ViewHolder stored as the row's tag, and recycled rows read that tag instead of
 * searching the view tree again.
 */
package com.valnetia.owner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.models.Countries;

import java.util.ArrayList;

public class CustomAdapterForCountry extends ArrayAdapter<Countries> {
  private final Activity context;
  private final ArrayList<Countries> countryArrayList;

  /**
   * The list is handed to ArrayAdapter for counting and kept here so getView reads each item by
   * the same position.
   */
  public CustomAdapterForCountry(Activity context, ArrayList<Countries> countryArrayList) {
    super(context, R.layout.custom_list_for_country, countryArrayList);
    this.context = context;
    this.countryArrayList = countryArrayList;
  }

  private class ViewHolder {    
    TextView countryName;
    TextView callingCode;
    
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    View rowView = view;
    ViewHolder holder;
    // A recycled row is expected to carry a ViewHolder tag set here; a view inflated elsewhere
    // would fail the cast.
    if (view == null) {
      LayoutInflater inflater = context.getLayoutInflater();
      rowView = inflater.inflate(R.layout.custom_list_for_country, null, true);
      holder = new ViewHolder();
      holder.countryName = (TextView) rowView.findViewById(R.id.textCountry);
      holder.callingCode = (TextView) rowView.findViewById(R.id.textCountryCode);

      rowView.setTag(holder);
    } else {
      holder = (ViewHolder) rowView.getTag();
    }

    holder.countryName.setText(countryArrayList.get(position).getCountryName());
    holder.callingCode.setText(countryArrayList.get(position).getCountryCallingCode());

    return rowView;
  }

}
