/*
 * Callback interface through which a picker reports a chosen country name and code.
 */
package com.valnetia.owner.listener;

public interface DialogListener {

	void updateResult(String countryName, String countryCode);
}
