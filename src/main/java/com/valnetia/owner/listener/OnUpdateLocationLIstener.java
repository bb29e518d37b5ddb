/*
 * Callback interface with one method, OnUpdateResponse, that is handed an UpdateLocationResponse.
 */
package com.valnetia.owner.listener;

import com.valnetia.models.UpdateLocationResponse;

public interface OnUpdateLocationLIstener {
	public void OnUpdateResponse(UpdateLocationResponse updateLocationResponse);

}
