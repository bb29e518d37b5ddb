/*
 * Dialog that lets the user choose a whole number in a fixed range. The start value is parsed from
 * the "quantity" string argument. On OK the listener receives the value first, and then the dialog
 * is dismissed.
 */
package com.valnetia.seeker.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.valnetia.R;
import com.valnetia.seeker.listener.NumberPickerDialogListener;

/**
 * Picks a quantity from 0 to 99, starting at the "quantity" argument. OK hands the number to the
 * listener and closes.
 */
public class NumberPickerDialogFragment extends DialogFragment {

	/**
	 * Set through setOnOkClicked before the dialog is shown; OK calls it.
	 */
	private NumberPickerDialogListener listener;

	public void setOnOkClicked(NumberPickerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.number_picker_dialog, container, false);
		final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(99);
		// The argument is a string, so "3" is parsed to a start value of 3.
		numberPicker.setValue(Integer.parseInt(getArguments().getString("quantity")));
		Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called before dismiss, while the picker still holds the value.
				listener.onOkClicked(numberPicker.getValue());
				dismiss();
			}
		});
		return view;
	}
}
