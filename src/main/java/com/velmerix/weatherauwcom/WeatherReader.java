/*
 * Background service that reads the chosen city from preferences, downloads that city's forecast
 * page and scans it line by line to fill WeatherData, with current conditions in slot 0 and up to
 * seven days in slots 1 to 7. On success it marks weather as available, posts REC_REDRAW to
 * WeatherView's handler and pushes the current values into both widget classes; on failure it
 * pushes nulls. The scan is one forward pass: each loop consumes lines up to its marker, so
 * markers must come in page order, and a missing one runs the stream to its end so later loops
 * find nothing.
 */
package com.velmerix.weatherauwcom;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class WeatherReader extends Service {
	public static final String TAG = "WeatherReader";
    private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");
    /**
     * Success flag, set only by the last step of getForecastHTML.
     */
    boolean bRedraw = false;
    /**
     * Set from the current temperature line and reused for each day's high and low, so all
     * temperatures are stored in Celsius.
     */
    boolean bCelcius = true;

    @Override
	public void onCreate() {
		super.onCreate();
        Log.v(TAG, "in onCreate()");
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        int counter = 1;
        Log.v(TAG, "in onStartCommand");

        // Start Thread
        new Thread(myThreads, new ServiceWorker(counter), TAG).start();
        return Service.START_STICKY;
    }

    class ServiceWorker implements Runnable {
        private int counter = -1;

        public ServiceWorker(int counter) {
            this.counter = counter;
        }

        @Override
        public void run() {
            getPref();
            // Cleared before each fetch so an earlier success cannot mark a failed one as done.
            // Only a fetch that reaches its end sets it. Reset, fetch and read hold the service's
            // lock, so another worker can't change it between.
            boolean bDone;
            synchronized (WeatherReader.this) {
                bRedraw = false;
                getForecastHTML();
                bDone = bRedraw;
            }
            if (bDone) {
                WeatherData.bWeatherAvail = true;
                sendRedrawMsg();
                Context c = getApplicationContext();
                // After a success, slot 0's day name is "Current", so the widgets get that label
                // with the current range, phrase and cartoon.
                ConfigureWidgetActivity.updateAppWidget(c,
                        AppWidgetManager.getInstance(c),
                        WeatherData.aDayOfWeek[0],
                        WeatherData.curTempRange,
                        WeatherData.aTempRange[0],
                        WeatherData.curContent,
                        WeatherData.curCartoon);

                ConfigureWidgetActivityTwo.updateAppWidget(c,
                        AppWidgetManager.getInstance(c),
                        WeatherData.aDayOfWeek[0],
                        WeatherData.curTempRange,
                        WeatherData.aTempRange[0],
                        WeatherData.curContent,
                        WeatherData.curCartoon);
            } else {
                WeatherData.bWeatherAvail = false;
                Context c = getApplicationContext();

                // On failure both widget classes get nulls and cartoon 0 in place of the current
                // values.
                ConfigureWidgetActivity.updateAppWidget(c,
                        AppWidgetManager.getInstance(c),
                        null, null, null, null, 0);

                ConfigureWidgetActivityTwo.updateAppWidget(c,
                        AppWidgetManager.getInstance(c),
                        null, null, null, null, 0);

            }
        }
    }

    public void sendRedrawMsg() {
        Message m = new Message();
        m.what = Global.REC_REDRAW;
        // With no WeatherView handler the message is dropped; the data stays in WeatherData.
        if (WeatherView.myHandler != null) {
            WeatherView.myHandler.sendMessage(m);
        }
    }

    /**
     * Any exception jumps to the catch with bRedraw still false, such as a failed connection or a
     * marker line missing its end tag so that substring throws. Fields written before the
     * exception keep their new values.
     */
    public synchronized void getForecastHTML() {
        try {
            String sHi = "", sLo = "";

            URL url = new URL(getURL());
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            int iStart, iEnd;

            WeatherData.initDayOfWeek();

            String line;
            // Skips to the "Right Now" line and consumes it, so the current icon is searched for
            // after it.
            while (((line = in.readLine()) != null) && (!line.contains("Right Now"))) {}

            while ((line = in.readLine()) != null) {
                if (line.contains("img/wxicon")) {
                    iStart = line.indexOf("img/wxicon");
                    iEnd = line.indexOf(".png");
                    // The icon number is the text from 14 characters past the marker up to ".png";
                    // getCartoon ignores non-numeric text.
                    getCartoon(0, line.substring(iStart + 14, iEnd));
                    break;
                }
            }

            while ((line = in.readLine()) != null) {
                if (line.contains("temperature")) {
                    // The temperature is the text between the line's first ">" and "</span>".
                    iStart = line.indexOf(">");
                    iEnd = line.indexOf("</span>");
                    if (line.contains("fahrenheit")) {
                        bCelcius = false;
                        // convert to Celcius
                        WeatherData.aTempRange[0] = convCelcius(line.substring(iStart + 1, iEnd));
                    } else {
                        bCelcius = true;
                        WeatherData.aTempRange[0] = line.substring(iStart + 1, iEnd);
                    }
                    break;
                }
            }

            while ((line = in.readLine()) != null) {
                if (line.contains("weather-phrase")) {
                    iStart = line.indexOf("weather-phrase");
                    iEnd = line.indexOf("</span>");
                    WeatherData.aContent[0] = line.substring(iStart + 16, iEnd);
                    break;
                }
            }


            // The first "wx-daypart" line is consumed here, so the loop below fills day 1 from the
            // block at the next one.
            while (((line = in.readLine()) != null) && (!line.contains("wx-daypart"))) {}

            /// read data for the next 7 days
            int idx = 1;
            // Stops once seven days are filled or the stream ends.
            while (((line = in.readLine()) != null) && (idx < 8)) {
                if (line.contains("wx-daypart")) {

                    while ((line = in.readLine()) != null) {
                        if (line.contains("<h3>")) {
                            iStart = line.indexOf("<h3>");
                            // Keeps the three characters after "<h3>", so a heading "<h3>Monday"
                            // gives "Mon".
                            WeatherData.aDayOfWeek[idx] = line.substring(iStart + 4, iStart + 7);
                            break;
                        }
                    }

                    while ((line = in.readLine()) != null) {
                        if (line.contains("img/wxicon")) {
                            iStart = line.indexOf("img/wxicon");
                            iEnd = line.indexOf(".png");
                            getCartoon(idx, line.substring(iStart + 14, iEnd));
                            break;
                        }
                    }

                    while ((line = in.readLine()) != null) {
                        if (line.contains("wx-temp")) {
                            iStart = line.indexOf("wx-temp");
                            iEnd = line.indexOf("<sup>");

                            // The high is the trimmed text from 9 characters past the marker up to
                            // "<sup>", converted when the page is in Fahrenheit.
                            String sTemp = line.substring(iStart + 9, iEnd).trim();
                            if (bCelcius)
                                sHi = sTemp;
                            else
                                sHi = convCelcius(sTemp);
                            break;
                        }
                    }

                    while ((line = in.readLine()) != null) {
                        if (line.contains("wx-temp-alt")) {
                            iStart = line.indexOf("wx-temp-alt");
                            iEnd = line.indexOf("<sup>");

                            // Offset 13 suits this longer marker; the low goes through the same
                            // Fahrenheit check as the high.
                            String sTemp = line.substring(iStart + 13, iEnd).trim();
                            iEnd = line.indexOf("</sup>");
                            if (bCelcius)
                                sLo = sTemp;
                            else
                                sLo = convCelcius(sTemp);
                            break;
                        }
                    }
                    // The low is stored first, so a low of 12 and a high of 21 give "12 - 21".
                    WeatherData.aTempRange[idx] = sLo + " - " + sHi;


                    while ((line = in.readLine()) != null) {
                        if (line.contains("wx-phrase")) {
                            iStart = line.indexOf("wx-phrase");
                            iEnd = line.indexOf("</p>");
                            WeatherData.aContent[idx] = line.substring(iStart + 11, iEnd);
                            break;
                        }
                    }

                    // increment once a day data captured
                    idx++;
                }
            }

            // set first day to current values
            WeatherData.aDayOfWeek[0] = "Current";
            // The cur fields copy slot 0 so the widget update reads current conditions from them.
            WeatherData.curTempRange = WeatherData.aTempRange[0];
            WeatherData.curContent = WeatherData.aContent[0];
            WeatherData.curCartoon = WeatherData.aCartoon[0];

            // Reached whenever the pass ends without an exception, even if the stream runs out
            // before every marker is found, so success doesn't mean all slots were filled.
            bRedraw = true;
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-numeric icon string is swallowed and leaves the day's cartoon unchanged.
     */
    private void getCartoon(int iDay, String cartoonNum) {
        try {
            int iCartoonNum = Integer.parseInt(cartoonNum);
            WeatherData.setWeatherCartoon(iDay, iCartoonNum);
        } catch (Exception e) { }
    }

    /**
     * Converts whole Fahrenheit degrees as (F - 32) / 1.8, rounded: "77" gives 45 / 1.8 = 25, and
     * "14" gives -10. Non-integer input returns an empty string.
     */
    private String convCelcius(String deg) {
        String out = "";
        try {
            int iDeg = Integer.parseInt(deg);
            double dDeg = (iDeg-32) / 1.8;
            out = String.valueOf(Math.round(dDeg));
        } catch (Exception e) {}
        return out;
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "in onDestroy()");
        myThreads.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "in onBind()");
        return null;
    }

    // Retrieve shared preferences
    public void getPref() {
        // With no saved city the ID defaults to 0, which getURL maps to its first page.
        SharedPreferences myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        Global.cityID = myPrefs.getInt(Global.CITY, 0);
        Global.city = Global.cities_ENG[Global.cityID];
    }

    /**
     * IDs 0 to 7 each pick a fixed ten-day page. Any other ID leaves the string empty, so the URL
     * constructor in getForecastHTML throws and the fetch fails.
     */
    private String getURL() {
        String sURL = "";

        switch (Global.cityID) {
            case 0:
                sURL = "http://www.weather.com/weather/tenday/" +
                        "Sydney+ASXX0112:1:AS";
                break;
            case 1:
                sURL = "http://www.weather.com/weather/tenday/" +
                "Melbourne+ASXX0075:1:AS";
                break;
            case 2:
                sURL = "http://www.weather.com/weather/tenday/" +
                "Brisbane+ASXX0016:1:AS";
                break;
            case 3:
                sURL = "http://www.weather.com/weather/tenday/" +
                "Perth+ASXX0089:1:AS";
                break;
            case 4:
                sURL = "http://www.weather.com/weather/tenday/" +
                "Adelaide+ASXX0001:1:AS";
                break;
            case 5:
                sURL = "http://www.weather.com/weather/tenday/" +
                "Darwin+ASXX0032:1:AS";
                break;
            case 6:
                sURL = "http://www.weather.com/weather/tenday/" +
                "Canberra+ASXX0023:1:AS";
                break;
            case 7:
                sURL = "http://www.weather.com/weather/tenday/" +
                "Hobart+ASXX0057:1:AS";
                break;
        }
        return sURL;
    }
}
