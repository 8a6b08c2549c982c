/*
 * Second home-screen widget provider, with the same flow as WeatherWidgetProvider but its own
 * component and receiver. Each update starts the WeatherReader service. Deletion broadcasts are
 * unpacked here and passed to onDeleted, which only logs, and every other broadcast goes to the
 * base class for dispatch. Enabling and disabling switch this component's enabled state, and
 * disabling also cancels the alarm aimed at WidgetUpdateReceiverTwo.
 */
package com.velmerix.weatherauwcom;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WeatherWidgetProviderTwo extends AppWidgetProvider {
	
	private static final String tag = "WeatherWidgetProviderTwo";
   
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		Log.d(tag, "onUpdate called");
		int N = appWidgetIds.length;
		Log.d(tag, "Number of widgets:" + N);
	
		// The service is started once per update, whatever the number of widget ids; the widget
		// views are not changed here.
		getWeatherHTML(context);
	}
	
	
	@Override
	public void onDeleted(Context context,int[] appWidgetIds) {
		Log.d(tag, "onDelete called");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
		{
			// A missing id falls back to INVALID_APPWIDGET_ID, which the check below ignores.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) 
			{
				this.onDeleted(context, new int[]{appWidgetId});
			}				
		}
		else
		{
		  super.onReceive(context, intent);
		}
	}
	
	@Override
	public void onEnabled(Context context)
	{
		Log.d(tag, "onEnabled called");
		PackageManager pm = context.getPackageManager();
	    pm.setComponentEnabledSetting(
	    new ComponentName("com.velmerix.weatherauwcom", ".WeatherWidgetProviderTwo"),
	    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	    PackageManager.DONT_KILL_APP);
	}
	
	@Override
	public void onDisabled(Context context) 
	{

		Log.d(tag, "onDisabled called");
		//Disable this provider component
		PackageManager pm = context.getPackageManager();
		pm.setComponentEnabledSetting(
		new ComponentName("com.velmerix.weatherauwcom", ".WeatherWidgetProviderTwo"),
		PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
		PackageManager.DONT_KILL_APP);
		
		// cancel any pending alarm
		cancelAlarm(context);
	}

	private void cancelAlarm(Context context) 
	{
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent alarmIntent = new Intent(context, WidgetUpdateReceiverTwo.class);
      	
		// AlarmManager.cancel removes only alarms whose PendingIntent matches this one's target,
		// WidgetUpdateReceiverTwo, and its request code 1; any failure is logged and swallowed.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
		
		try 
		{
			am.cancel(pi);
		} 
		catch (Exception e) 
		{
			Log.d(tag, "alarm cancel error");
		}
	} 


	public void getWeatherHTML(Context context)
    {
    	Intent msgIntent = new Intent(context, WeatherReader.class);
    	context.startService(msgIntent);
    }
}
