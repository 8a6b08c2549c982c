/*
 * Process-wide static store shared by the forecast and map reader services and the screens that
 * draw their results. The eight-slot arrays are indexed by day: the forecast reader puts current
 * conditions in slot 0 and the following days in slots 1 to 7. State fields use the NA, YES and NO
 * constants, and the map screen treats anything but YES as no data.
 */
package com.velmerix.weatherauwcom;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Vector;

public class WeatherData {
    public static final int IMAGE_FROM_BITMAP = -99;

    public static boolean bWeatherAvail = false;
    public static String[] aTempRange = new String[8];
    public static String[] aDayOfWeek = new String[8];
    public static int[] aCartoon = new int[8];
    public static String[] aContent = new String[8];

    public static String[] aArea = new String[8];
    public static String[] aImgURL = new String[8];
    public static Bitmap[] aImgBitmap = new Bitmap[8];
    public static HashMap<String, Bitmap> hDownloadImage = new HashMap<String, Bitmap>();

    public static String curTempRange = "";
    public static int curCartoon = 0;
    public static String curContent = "";
    public static String curTitle = "";

    public static String sWeatherMapURL = "";

    public static int EARTHQUAKE_NA = 0;
    public static int EARTHQUAKE_YES = 1;
    public static int EARTHQUAKE_NO = 2;
    public static int Earthquake_State = EARTHQUAKE_NA;
    public static Vector<EventItem> vEarthquakeData = new Vector<EventItem>();

    public static String yearSelected = "2012";

    public static int WEATHERMAP_NA = 0;
    public static int WEATHERMAP_YES = 1;
    public static int WEATHERMAP_NO = 2;
    public static int WeatherMap_State = WEATHERMAP_NA;
    public static Bitmap bmWeatherMap = null;

    /**
     * A zero drawable ID from Global leaves the slot as it was, so an unknown icon keeps the
     * previous cartoon.
     */
    public static void setWeatherCartoon(int iDay, int idx) {
        int iCartoonID = Global.getCartoonDrawableID(idx);
        if (iCartoonID != 0)
            aCartoon[iDay] = iCartoonID;
    }

    public static void initCartoon() {
        for (int i=0; i<aCartoon.length; i++) {
            aCartoon[i] = 0;
        }
    }

    /**
     * Called at the start of each forecast fetch, so any day the parse doesn't reach shows blank
     * rather than a stale name.
     */
    public static void initDayOfWeek() {
        for (int i=0; i<aDayOfWeek.length; i++) {
            aDayOfWeek[i] = "";
        }
    }
}
