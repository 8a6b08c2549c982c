/*
 * Handles the setup dialog's OK button. It saves the spinner's selected position as Global.cityID,
 * writes it to the "myPrefs" file, then posts MSG_CONTINUE to WeatherView's handler.
 */
package com.velmerix.weatherauwcom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

public class InitDialogListener implements DialogInterface.OnClickListener
{
	private static final String TAG = "InitDialogListener";
	
	private View promptView;
	int defaultLang;
	
	Spinner spinnerRegion;
	
	private Context context;

	public InitDialogListener(View view, Context ctx, int lang) 
	{		
		promptView = view;
		context = ctx;
		defaultLang = lang;
	
		// Finds the spinner in the same inflated view the dialog shows, so it reads the user's
		// actual selection.
		spinnerRegion = (Spinner)view.findViewById(R.id.spinnerRegion);
		
	}

	//ok button
	@Override
	public void onClick(DialogInterface v, int buttonId) 
	{
		if (buttonId == DialogInterface.BUTTON_POSITIVE) 
		{			
			Global.cityID = spinnerRegion.getSelectedItemPosition();
				
			// commit writes synchronously, so the city is stored before WeatherView is told to
			// continue.
			storePref();		
			
			sendMsg();	
						
			Log.v(TAG, "storePref");
		}
	}
	
	public void storePref()
	{
		SharedPreferences myPrefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
			
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt(Global.CITY, Global.cityID);
		editor.commit(); 
	}
	
	private void sendMsg()
	{
		// WeatherView.myHandler must be non-null when OK is pressed; the message carries only what
		// = MSG_CONTINUE.
		Message m = new Message();
		m.what = Global.MSG_CONTINUE;		//continue;
		WeatherView.myHandler.sendMessage(m);
	}
}
