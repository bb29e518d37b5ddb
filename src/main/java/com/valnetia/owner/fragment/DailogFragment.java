/*
 * Shows a country list in a dialog and hands the tapped row's country name and code to a listener.
 * onCreateView inflates the layout, attaches a CustomAdapterForCountry to the list and installs a
 * click handler. onDailogSelected stores the DialogListener that this handler calls, so it has to
 * be called before any row is tapped.
 */
package com.valnetia.owner.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetia.R;
import com.valnetia.models.Countries;
import com.valnetia.owner.adapter.CustomAdapterForCountry;
import com.valnetia.owner.listener.DialogListener;

import java.util.ArrayList;

public class DailogFragment extends DialogFragment {
	/**
	 * Set only through onDailogSelected and read only in the row click handler.
	 */
	private DialogListener dialogListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment, container, false);

		ArrayList<Countries> countryArrayList = new ArrayList<Countries>();

		ListView listForCountry = (ListView) view.findViewById(R.id.listViewcountryList);
		CustomAdapterForCountry adapterForCountry = new CustomAdapterForCountry(getActivity(), countryArrayList);
		listForCountry.setAdapter(adapterForCountry);
		listForCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The name and code are read from the tapped row's own views, not from the
				// adapter's list.
				TextView txtCountry = (TextView) view.findViewById(R.id.textCountry);
				TextView txtCountryCode = (TextView) view.findViewById(R.id.textCountryCode);
				dismiss();
				dialogListener.updateResult(txtCountry.getText().toString(), txtCountryCode.getText().toString());
			}
		});
		return view;
	}
	
	public void onDailogSelected(DialogListener dialogListener) {
		this.dialogListener=dialogListener;
	}
}
