/*
 * Shared static state for the forecast screen. Each array is indexed 0 to CITY_COUNT-1 by city.
 * aCartoon holds a drawable resource id, or IMAGE_FROM_BITMAP, in which case aImgBitmap holds the
 * picture. hDownloadImage caches downloaded pictures by their extension-less path.
 */
package com.velmerix.weatherauwcom;

import android.graphics.Bitmap;

import java.util.HashMap;

public class WeatherCityData {
	// 圖示取自下載的Bitmap時的標記值
	public static final int IMAGE_FROM_BITMAP = -99;
	public static boolean bWeatherAvail = false;
	public static  final int CITY_COUNT = 12;
	public static  String[] aCity = new String[CITY_COUNT];
	public static  String[] aCurTemp = new String[CITY_COUNT];
	public static  String[] aTempRange = new String[CITY_COUNT];
	public static  int[] aCartoon = new int[CITY_COUNT];
	public static  String[] aContent = new String[CITY_COUNT];
	public static  String[] aImgURL = new String[CITY_COUNT];
	public static  Bitmap[] aImgBitmap = new Bitmap[CITY_COUNT];

	public static HashMap<String, Bitmap> hDownloadImage = new HashMap<String, Bitmap>(); 

	/**
	 * Resets every icon slot to 0, which leaves no resource chosen.
	 */
	public static void initCartoon() {
		for(int i = 0; i < aCartoon.length; i++)
			aCartoon[i] = 0;
	}
	
}
