// Stand-in for the Airpush ad SDK, which can't be had here: it shows and sends nothing.
package com.XeDbcoyZ.XisAdOne102628;

import android.content.Context;

public class Airpush
{
	public Airpush(Context context)
	{
	}

	public void startPushNotification(boolean testMode)
	{
	}
}
