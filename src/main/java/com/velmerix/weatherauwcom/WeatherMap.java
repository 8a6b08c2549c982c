/*
 * Activity that shows a weather map. It puts up a loading image, starts WeatherMapReader each time
 * it becomes visible, and waits for REC_REDRAW on its handler. When that message arrives, the
 * handler shows WeatherData.bmWeatherMap or a no-data image and stops the service. The handler is
 * built in onCreate on the main thread, so its messages run there and may touch the view.
 */
package com.velmerix.weatherauwcom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

public class WeatherMap extends Activity {
    private static final String TAG = "WeatherMap";
    /**
     * Static so the reader service can post to it; each new activity instance replaces it.
     */
    public static MyHandler myHandler = null;

    ImageView imgWeatherMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weathermap);

        myHandler = new MyHandler();
        getView();
    }

    private void getView() {
        imgWeatherMap = (ImageView) findViewById(R.id.imgWeatherMap);
        imgWeatherMap.setImageResource(R.drawable.loading);
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "on Start");
        super.onStart();
        getWeatherMapHTML();
    }


    // Start WeatherMapReader service
    public void getWeatherMapHTML() {
        Intent intent = new Intent(this, WeatherMapReader.class);
        startService(intent);
    }

    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            Log.v(TAG, "rec msg " + msg.what);
            switch (msg.what) {
                case Global.REC_REDRAW:
                    // REC_REDRAW means the fetch finished. Any state but YES shows the no-data
                    // image.
                    if (WeatherData.WeatherMap_State == WeatherData.WEATHERMAP_YES)
                        imgWeatherMap.setImageBitmap(WeatherData.bmWeatherMap);
                    else
                        imgWeatherMap.setImageResource(R.drawable.nodata);

                    // The service stays running after its worker finishes, so it is stopped here
                    // once the result is shown.
                    WeatherMap.this.stopService(new Intent(WeatherMap.this, WeatherMapReader.class));
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
