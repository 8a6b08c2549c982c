/*
 * Configures the first widget type and redraws it. Launched with a widget id, the activity draws a
 * bare widget, starts WeatherReader to fetch data and returns the id as its OK result. The static
 * updateAppWidget serves both this first draw and callers that pass weather values. It loads
 * colour preferences into static fields and builds fresh RemoteViews. It then links a tap to
 * WeatherView, pushes the views to the WeatherWidgetProvider widgets and arms a one-shot alarm to
 * WidgetUpdateReceiver for the next refresh.
 */
package com.velmerix.weatherauwcom;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

public class ConfigureWidgetActivity extends Activity
{
	private static String tag =  "ConfigureWidgetActivity";
	/**
	 * Static and shared across calls. Each updateAppWidget call replaces it with new views before
	 * using it.
	 */
	private static RemoteViews views;
	/**
	 * getPref overwrites this and colorWidgetText at the start of every updateAppWidget call,
	 * before either is read.
	 */
	private static int colorWidget = Global.DEFAULT_COLOR_WIDGET;
	private static int colorWidgetText = Global.WIDGET_TEXT_WHITE;
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
          
        // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }


        // With no valid id, this branch sets no result and does not call finish.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) 
        {
        	Log.d(tag, "invalid app widget id");        
        } 
        
        else 
        {
        	// Passing cartoonDrawableID 0 skips all text, colour and image setup. The first draw
        	// therefore shows the bare layout with its tap action and still arms the refresh
        	// alarm.
        	updateAppWidget(this, AppWidgetManager.getInstance(this), null, null, null, null, 0);
        	getWeatherHTML();
           
            //return the configured widget id
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
        
    }

    
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, 
    		String dayDesc, String temperature, 
    		String tempRange, String content, int cartoonDrawableID)
    {   
				 
		getPref(context);
		
		//write to output view
		views = new RemoteViews(context.getPackageName(), R.layout.weather_widget1);
  
		
		// A non-zero id, either WeatherData.IMAGE_FROM_BITMAP or a drawable resource id, means
		// weather data is present to draw.
		if(cartoonDrawableID != 0)
		{
			Log.v(tag, "updateAppWidget " + tempRange);
			
			// A null or empty temperature clears the text rather than showing a lone degree sign.
			// For example, "23" becomes "23℃".
			if(temperature != null && temperature.length() != 0)
				views.setTextViewText(R.id.tvTemp, temperature + "\u2103");
			
			else
				views.setTextViewText(R.id.tvTemp, "");
		
			views.setTextViewText(R.id.tvContent, content);
			
			//set the text color
			if(colorWidgetText == Global.WIDGET_TEXT_WHITE)
			{
				views.setTextColor(R.id.tvTemp, Color.WHITE);
				views.setTextColor(R.id.tvContent, Color.WHITE);
			}
			else
			{
				views.setTextColor(R.id.tvTemp, Color.BLACK);
				views.setTextColor(R.id.tvContent, Color.BLACK);
			}
			
			//IMAGE_FROM_BITMAP marks an image held as a bitmap in WeatherData
			if(cartoonDrawableID == WeatherData.IMAGE_FROM_BITMAP)
			{
				// Only the first entry of WeatherData.aImgBitmap is shown.
				views.setImageViewBitmap(R.id.imgWeather, WeatherData.aImgBitmap[0]);
			}
			
			//otherwise its in the drawables folder
			else
			{
				views.setImageViewResource(R.id.imgWeather, cartoonDrawableID);
			}
	
			// Calls setBackgroundColor by name on the root layout, so colorWidget must be an ARGB
			// int such as the default Color.BLACK.
			views.setInt(R.id.widget_layout, "setBackgroundColor", colorWidget);
			  
	        //stop the service
			context.stopService(new Intent(context, WeatherReader.class));
		}
        
          
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
         	     
        // Targets WeatherView by explicit package and class name. FLAG_ACTIVITY_NEW_TASK is needed
        // because a widget tap starts the activity from outside any activity.
        ComponentName cn = new ComponentName("com.velmerix.weatherauwcom", "com.velmerix.weatherauwcom.WeatherView");        
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,0);
	 	
        views.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);
        
        // Tell the AppWidgetManager to perform an update on the current app widget
    	ComponentName thisWidget = new ComponentName(context, WeatherWidgetProvider.class);
        // Updating by provider ComponentName applies these views to every widget of
        // WeatherWidgetProvider, not only to mAppWidgetId.
        appWidgetManager.updateAppWidget(thisWidget, views);
    
    	//schedule the next update
    	createAlarm(context);
    }
    	
    public void getWeatherHTML()
	{  	 
		// If WeatherReader is already running, this just delivers another start request to it.
		Intent intent = new Intent(this, WeatherReader.class);
		startService(intent);
	}
    
    /**
     * Reads the two colour settings from the private "myPrefs" file, falling back to a black
     * background and white text when they are unset.
     */
    public static void getPref(Context context)
    {
       
        SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", MODE_PRIVATE); 
       
        colorWidget = myPrefs.getInt(Global.COLORWIDGET, Global.DEFAULT_COLOR_WIDGET);		
        colorWidgetText = myPrefs.getInt(Global.COLORWIDGETTEXT, Global.WIDGET_TEXT_WHITE);
		
	}
    
    private static void createAlarm(Context context)
    {
    	AlarmManager am = (AlarmManager)
   		 context.getSystemService(Context.ALARM_SERVICE);

		// 30*40 = 1200 is the offset handed to Util.getTimeAfterInSecs for the next refresh time.
		Calendar alarmCal = Util.getTimeAfterInSecs(30*40);
		Intent alarmIntent = new Intent(context, WidgetUpdateReceiver.class);

		// With FLAG_ONE_SHOT the PendingIntent can be sent only once, so each refresh must arm a
		// new alarm; updateAppWidget does this on every call.
		PendingIntent pi = PendingIntent.getBroadcast(context, 1, alarmIntent,
														PendingIntent.FLAG_ONE_SHOT);
		// RTC uses wall-clock time and does not wake a sleeping device; a due alarm is delivered
		// when the device next wakes.
		am.set(AlarmManager.RTC, alarmCal.getTimeInMillis(), pi);
    }
    
}
