/*
 * Holds app-wide constants and mutable static state, namely the chosen city index and language. It
 * also provides a reflection lookup that turns a cartoon number into a drawable resource id.
 */
package com.velmerix.weatherauwcom;

import android.graphics.Color;

import java.lang.reflect.Field;

public class Global
{
	public static final String TAG = "Global";
	public static final String CITY = "city";
	
	public static final int ENG = 0;
	public static final int CHN = 1;		//trad chinese
	public static final int SCH = 2;		//simplified chinese
	
	public static final String[] cities_ENG = new String[] 
	                               { "Sydney",  "Melbourne", "Brisbane", "Perth", 
		   								"Adelaide",  "Darwin",  "Canberra",   "Hobart" };
	
	/**
	 * Index of the region chosen in the setup dialog. InitDialogListener sets it and saves it
	 * under CITY.
	 */
	public static int cityID; 
	public static int language = ENG;
	
	public static final String COLORWIDGET = "colorwidget";
	public static final String COLORWIDGETTEXT = "colorwidgettext";
	
	public static final int DEFAULT_COLOR_WIDGET = Color.BLACK;
	public static final int WIDGET_TEXT_BLACK = 0;
	public static final int WIDGET_TEXT_WHITE = 1;
	
	public static String city;
	
	public static final int REC_REDRAW = 1;
	
	public static final int MSG_CONTINUE = 2;
	
	
	/**
	 * Builds the field name "pic" + cartoon, so 7 gives "pic7", and reads that static int from the
	 * generated R.drawable class by reflection. A missing field or any other failure prints the
	 * stack trace and returns 0.
	 */
	public static int getCartoonDrawableID(int cartoon)
	{
		String sID = "pic" + cartoon;
		
		int drawableID = 0;
		
		try
		{
			Class<?> clazz = Class.forName("com.velmerix.weatherauwcom.R$drawable");
			Field field = clazz.getField(sID);
			drawableID = field.getInt(field);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}		
		
		return drawableID;
	}
	
}
