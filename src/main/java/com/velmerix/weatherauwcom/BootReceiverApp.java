/*
 * On any broadcast it receives, starts the service registered for the BootService action, using an
 * implicit intent that carries only that action.
 */
package com.velmerix.weatherauwcom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiverApp extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent bootintent) 
	{
	  Intent mServiceIntent = new Intent();
	  mServiceIntent.setAction("com.velmerix.weatherauwcom.BootService");
	  context.startService(mServiceIntent);
	}
}
