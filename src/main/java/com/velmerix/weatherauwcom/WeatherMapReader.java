/*
 * Background service that finds a weather map link on a page, downloads that image and stores a
 * patched copy in WeatherData for WeatherMap. Each start command spawns a worker in the service's
 * thread group. The worker runs the link search, then the download, then posts REC_REDRAW. The
 * order matters because the download reads the link from WeatherData.sWeatherMapURL, which the
 * search writes. onDestroy interrupts the whole group.
 */
package com.velmerix.weatherauwcom;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class WeatherMapReader extends Service {
	public static final String TAG = "WeatherMapReader";
    private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");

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
        // START_STICKY asks the system to recreate the service if it is killed; WeatherMap stops
        // it once a result arrives.
        return Service.START_STICKY;
    }

    class ServiceWorker implements Runnable {
        private int counter = -1;

        public ServiceWorker(int counter) {
            this.counter = counter;
        }

        @Override
        public void run() {
            getWeatherMapHTML();
            getTyphoonHTML();
            sendRedrawMsg();
        }
    }

    /**
     * With no WeatherMap handler the message is dropped, but the bitmap and state stay in
     * WeatherData.
     */
    public void sendRedrawMsg() {
        Message m = new Message();
        m.what = Global.REC_REDRAW;
        if (WeatherMap.myHandler != null) {
            WeatherMap.myHandler.sendMessage(m);
        }
    }

    /**
     * Line breaks are dropped as the page is read, and the text is split at each closing table
     * row; pieces are scanned from index 20. An empty page or no match leaves sWeatherMapURL as it
     * was.
     */
    public void getWeatherMapHTML() {
        try {
            URL url;
            url = new URL("http://weather.sg.msn.com/local.aspx?wealocations=wc:ASXX0112&q=Sydney%2c+AUS");

            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            String line;
            StringBuilder total = new StringBuilder();
            while ((line = in.readLine()) != null) {
                total.append(line);
            }

            String buffer = total.toString();
            if ((buffer == null) || (buffer.length() == 0))
                return;

            String[] aLines = buffer.split("</tr>");

            // Search for the weather map link from line 20
            for (int k=20; k<aLines.length; k++) {
                String str = aLines[k];
                if (str.contains("Weather maps")) {
                    int iStart = str.indexOf("Weather Map");
                    int iEnd = str.indexOf(".jpg");
                    // The link starts 18 characters past the first "Weather Map" and ends just
                    // after ".jpg": with ".jpg" at index 100 the end bound is 104, so the
                    // extension is included.
                    WeatherData.sWeatherMapURL = str.substring(iStart+18, iEnd+4);
                    break;
                }
            }
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getTyphoonHTML() {
        // Reset first so a failed download reports NA rather than an earlier YES.
        WeatherData.WeatherMap_State = WeatherData.WEATHERMAP_NA;

        String imgUrl = WeatherData.sWeatherMapURL;
        // Null comes back when the URL fails to parse, connect or read.
        byte imageData[] = imageByter(this, imgUrl);

        Bitmap bmTemp;
        if (imageData != null) {
            Log.v(TAG, "image size " + imageData.length);
            bmTemp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            // The bitmap is stored before the state is set, and both happen before REC_REDRAW is
            // posted.
            modifyMap(bmTemp);
            // Bytes that don't decode as an image leave the state NA.
            if (bmTemp != null)
                WeatherData.WeatherMap_State = WeatherData.WEATHERMAP_YES;
        }
        else
            WeatherData.WeatherMap_State = WeatherData.WEATHERMAP_NA;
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

    /**
     * Reads the stream in 8192-byte chunks into a growing buffer and returns all the bytes, or
     * null if anything throws.
     */
    public byte[] imageByter(Context ctx, String strurl) {
        try {
            URL url = new URL(strurl);
            InputStream is = (InputStream) url.getContent();

            byte[] buffer = new byte[8192]; // Adjust if you want
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = is.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            is.close();
            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Copy the map and cover its bottom-right corner with a patch
    public void modifyMap(Bitmap bm) {
        if (bm == null)
            return;

        //Image
        int bmH = bm.getHeight();
        int bmW = bm.getWidth();
        Bitmap.Config bmConfig = bm.getConfig();
        // getConfig can return null for some bitmap formats; ARGB_8888 gives createBitmap a usable
        // config.
        if(bmConfig == null){
            bmConfig = Bitmap.Config.ARGB_8888;
        }
        WeatherData.bmWeatherMap = Bitmap.createBitmap(bmW, bmH, bmConfig);
        Canvas canvas = new Canvas(WeatherData.bmWeatherMap);
        canvas.drawBitmap(bm, 0, 0, null);
        Bitmap bmPatch = BitmapFactory.decodeResource(getResources(),
                R.drawable.patchrect);
        // The patch's top-left corner sits 60 pixels from the right edge and 20 from the bottom:
        // on a 600 by 400 map it lands at (540, 380), so a 60 by 20 patch ends exactly at the
        // corner and anything larger is clipped.
        canvas.drawBitmap(bmPatch, bmW-60, bmH-20, null);
    }
}
