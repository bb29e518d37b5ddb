/*
 * Broadcast receiver that starts DinnerService through an explicit Intent whenever any broadcast
 * reaches it.
 */
package com.valnetia.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnetia.service.DinnerService;

public class RecieverForDinner extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		
			Intent service1= new Intent(context,DinnerService.class);
			context.startService(service1);
	}

}
