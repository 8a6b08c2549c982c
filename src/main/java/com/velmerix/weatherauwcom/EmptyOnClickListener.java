package com.velmerix.weatherauwcom;

import android.content.DialogInterface;

/**
 * Used for dialog buttons that only need to close the dialog.
 */
public class EmptyOnClickListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//do nothing basically thats why its empty
	}
}
