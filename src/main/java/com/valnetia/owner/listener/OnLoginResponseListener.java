/*
 * Callback interface that receives a parsed LoginResponse through its single method.
 */
package com.valnetia.owner.listener;

import com.valnetia.models.LoginResponse;

public interface OnLoginResponseListener {

	public void OnLoginResponse(LoginResponse loginResponse);

}
