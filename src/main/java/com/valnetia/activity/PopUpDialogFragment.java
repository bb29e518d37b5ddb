package com.valnetia.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valnetia.R;

public class PopUpDialogFragment extends DialogFragment implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The key must match the one the caller puts in the arguments Bundle. The fragment must be
		// created with setArguments, or getArguments() returns null.
		String popUpText = getArguments().getString("FoodTruckActicity");
		View view = inflater.inflate(R.layout.text_for_popup, container, false);
		TextView txtPopUp = (TextView) view.findViewById(R.id.popUpText);
		txtPopUp.setText(popUpText);
		
		// requestFeature only works before the dialog's content is set. onCreateView runs before
		// the returned view is attached, so the title bar is dropped here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	@Override
	public void onClick(View v) {

	}
}
