/*
 * Starts the WeatherReader service once for every broadcast it receives, reading neither the
 * action nor the extras; WeatherWidgetProviderTwo cancels alarms that target this receiver.
 */
package com.velmerix.weatherauwcom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WidgetUpdateReceiverTwo extends BroadcastReceiver {

	private static final String TAG = "WidgetUpdateReceiverTwo";
	
    @Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d(TAG, "onReceive");		
		getWeatherHTML(context);
	}


	public void getWeatherHTML(Context context)
    {
    	Intent msgIntent = new Intent(context, WeatherReader.class);
    	context.startService(msgIntent);
    }
}
