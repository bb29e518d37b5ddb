package com.valnetia.seeker.listener;

/**
 * An interface to listen for number selected in a number picker. Fragments or
 * Activities which want to get a callback when number is selected must
 * implement this interface
 * 
 */
public interface NumberPickerDialogListener {

	/**
	 * Method implemented which get the number picker output when OK is clicked.
	 * 
	 * @param number
	 *            selected by user
	 */
	public void onOkClicked(int number);

}
