package com.valnetia.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.valnetia.models.UpdateLocationRequest;
import com.valnetia.models.UpdateLocationResponse;
import com.valnetia.owner.listener.OnUpdateLocationLIstener;
import com.valnetia.utils.WebService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the current latitude and longitude as form fields off the UI thread.
 */
public class UpdateLocationAsynckTask extends AsyncTask<Void, Void, HttpResponse>{

	private Context mContext;
	private UpdateLocationRequest mLocationRequest;
	private OnUpdateLocationLIstener mOnUpdateLocationLIstener;
	private UpdateLocationResponse mUpdateLocationResponse;

	public UpdateLocationAsynckTask(Context context, UpdateLocationRequest updateLocationRequest) {
		this.mLocationRequest = updateLocationRequest;
		this.mContext= context;
	}
	
	
	@Override
	protected HttpResponse doInBackground(Void... params) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add(new BasicNameValuePair("latitude", mLocationRequest.getLatitude()));
		nameValuePair.add(new BasicNameValuePair("longitude", mLocationRequest.getLongitude()));
		//Creating Update Location Response
		HttpResponse httpResponse = WebService.UpdateLocation(nameValuePair, 
				mContext);
		
		
		return httpResponse;
	}
	
	
	@Override
	protected void onPostExecute(HttpResponse result) {
		super.onPostExecute(result);
		if(result != null){
			result.getStatusLine().getStatusCode();
		}
	}
	
	public void setOnUpdateLopcation(OnUpdateLocationLIstener updateLocation){
		mOnUpdateLocationLIstener = updateLocation;
	}

}
