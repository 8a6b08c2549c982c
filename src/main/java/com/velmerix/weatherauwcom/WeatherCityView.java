/*
 * Activity showing a grid of city forecasts. onCreate publishes a static handler, binds the widget
 * arrays, loads the saved city, then starts WeatherCityReader. The service fills WeatherCityData
 * on its own thread and posts REC_REDRAW. The handler then runs on the main thread, copies the
 * shared data into the widgets and stops the service. Widget index i always shows city i of the
 * parse.
 */
package com.velmerix.weatherauwcom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows CITY_COUNT cities, starts the reader service, and redraws when Global.REC_REDRAW arrives.
 */
public class WeatherCityView extends Activity {
	private final static String TAG = "WeatherCityView";
	/**
	 * Screen height and width in pixels, taken from the default display on each onCreate.
	 */
	private static int   m_scrnHeight, m_scrnWidth;
	/**
	 * getView fills indexes 0 to 11 by hand, so changing CITY_COUNT also needs matching layout ids
	 * there.
	 */
	TextView[]  tvTemp = new TextView[WeatherCityData.CITY_COUNT];
	TextView[]  tvCity = new TextView[WeatherCityData.CITY_COUNT];
	ImageView[]  imgWeather = new ImageView[WeatherCityData.CITY_COUNT];
	TextView[]  tvContent = new TextView[WeatherCityData.CITY_COUNT];
	TextView[]  tvTempRange = new TextView[WeatherCityData.CITY_COUNT];
	/**
	 * Static so the service, which has no reference to this activity, can post to it. It is null
	 * until the first onCreate, and sendRedrawMsg skips sending while it is null.
	 */
	public static MyHandler myHandler = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    		Log.v(TAG, "onCreate");
         super.onCreate(savedInstanceState);
         // Window features must be requested before setContentView, or the call throws.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         
         // 建立Handler，供服務取得天氣後通知畫面重繪
         myHandler = new MyHandler();
         
         // 取得螢幕長寬度
	     Display display = getWindowManager().getDefaultDisplay(); 
	     m_scrnHeight = display.getHeight();
	     m_scrnWidth = display.getWidth(); 
	     
	     // The layout must be inflated before getView, since findViewById returns null for views
	     // not yet in the content.
	     setContentView(R.layout.weathercity);  
	     getView();       
        getPref();
        // Starting the service last means the handler exists and the widgets are bound before any
        // result can arrive.
        getWeatherHTML();
    }   
   
    
    /**
     * Binds each widget array slot to its numbered layout view, in the same city order that the
     * parse uses.
     */
    public void getView() {
      imgWeather[0] = (ImageView) findViewById(R.id.imgWeather1);
      imgWeather[1] = (ImageView) findViewById(R.id.imgWeather2);
      imgWeather[2] = (ImageView) findViewById(R.id.imgWeather3);
      imgWeather[3] = (ImageView) findViewById(R.id.imgWeather4);
      imgWeather[4] = (ImageView) findViewById(R.id.imgWeather5);
      imgWeather[5] = (ImageView) findViewById(R.id.imgWeather6);
      imgWeather[6] = (ImageView) findViewById(R.id.imgWeather7);
      imgWeather[7] = (ImageView) findViewById(R.id.imgWeather8);
      imgWeather[8] = (ImageView) findViewById(R.id.imgWeather9);
      imgWeather[9] = (ImageView) findViewById(R.id.imgWeather10);
      imgWeather[10] = (ImageView) findViewById(R.id.imgWeather11);
      imgWeather[11] = (ImageView) findViewById(R.id.imgWeather12);
      
      tvCity[0] = (TextView) findViewById(R.id.tvCity1);
      tvCity[1] = (TextView) findViewById(R.id.tvCity2);
      tvCity[2] = (TextView) findViewById(R.id.tvCity3);
      tvCity[3] = (TextView) findViewById(R.id.tvCity4);
      tvCity[4] = (TextView) findViewById(R.id.tvCity5);
      tvCity[5] = (TextView) findViewById(R.id.tvCity6);
      tvCity[6] = (TextView) findViewById(R.id.tvCity7);
      tvCity[7] = (TextView) findViewById(R.id.tvCity8);
      tvCity[8] = (TextView) findViewById(R.id.tvCity9);
      tvCity[9] = (TextView) findViewById(R.id.tvCity10);
      tvCity[10] = (TextView) findViewById(R.id.tvCity11);
      tvCity[11] = (TextView) findViewById(R.id.tvCity12);

      tvTemp[0] = (TextView) findViewById(R.id.tvTemp1);
      tvTemp[1] = (TextView) findViewById(R.id.tvTemp2);
      tvTemp[2] = (TextView) findViewById(R.id.tvTemp3);
      tvTemp[3] = (TextView) findViewById(R.id.tvTemp4);
      tvTemp[4] = (TextView) findViewById(R.id.tvTemp5);
      tvTemp[5] = (TextView) findViewById(R.id.tvTemp6);
      tvTemp[6] = (TextView) findViewById(R.id.tvTemp7);
      tvTemp[7] = (TextView) findViewById(R.id.tvTemp8);
      tvTemp[8] = (TextView) findViewById(R.id.tvTemp9);
      tvTemp[9] = (TextView) findViewById(R.id.tvTemp10);
      tvTemp[10] = (TextView) findViewById(R.id.tvTemp11);
      tvTemp[11] = (TextView) findViewById(R.id.tvTemp12);
      
       tvTempRange[0] = (TextView) findViewById(R.id.tvTempRange1);
       tvTempRange[1] = (TextView) findViewById(R.id.tvTempRange2);
       tvTempRange[2] = (TextView) findViewById(R.id.tvTempRange3);
       tvTempRange[3] = (TextView) findViewById(R.id.tvTempRange4);
       tvTempRange[4] = (TextView) findViewById(R.id.tvTempRange5);
       tvTempRange[5] = (TextView) findViewById(R.id.tvTempRange6);
       tvTempRange[6] = (TextView) findViewById(R.id.tvTempRange7);
       tvTempRange[7] = (TextView) findViewById(R.id.tvTempRange8);
       tvTempRange[8] = (TextView) findViewById(R.id.tvTempRange9);
       tvTempRange[9] = (TextView) findViewById(R.id.tvTempRange10);
       tvTempRange[10] = (TextView) findViewById(R.id.tvTempRange11);
       tvTempRange[11] = (TextView) findViewById(R.id.tvTempRange12);
	  
       tvContent[0] = (TextView) findViewById(R.id.tvContent1);
      tvContent[1] = (TextView) findViewById(R.id.tvContent2);
      tvContent[2] = (TextView) findViewById(R.id.tvContent3);
      tvContent[3] = (TextView) findViewById(R.id.tvContent4);
      tvContent[4] = (TextView) findViewById(R.id.tvContent5);
      tvContent[5] = (TextView) findViewById(R.id.tvContent6);
      tvContent[6] = (TextView) findViewById(R.id.tvContent7);
      tvContent[7] = (TextView) findViewById(R.id.tvContent8);
      tvContent[8] = (TextView) findViewById(R.id.tvContent9);
      tvContent[9] = (TextView) findViewById(R.id.tvContent10);
      tvContent[10] = (TextView) findViewById(R.id.tvContent11);
      tvContent[11] = (TextView) findViewById(R.id.tvContent12);
    }
    
    
    
	/**
	 * If the service is already running, this delivers another onStartCommand, which starts
	 * another worker.
	 */
	public  void getWeatherHTML() {
		Intent intent = new Intent(this, WeatherCityReader.class);
		startService(intent);
	}    
    
    
	/**
	 * Does nothing until a worker reports a completed fetch; then it fills every row. For example,
	 * a current temperature of 18 is shown as "18 ℃", and a range of "12 to 20" as "12 to 20 ℃".
	 */
	public void markWeather() {
		String deg = " ℃";
		if(WeatherCityData.bWeatherAvail == true) {
			for(int i = 0; i < WeatherCityData.CITY_COUNT; i++) {
				setImage(imgWeather[i], i);
				tvCity[i].setText(WeatherCityData.aCity[i]); 
				tvTemp[i].setText(WeatherCityData.aCurTemp[i] + deg); 
				tvTempRange[i].setText(WeatherCityData.aTempRange[i] + deg); 
				tvContent[i].setText(WeatherCityData.aContent[i]);    				
			}
		}
	}
	
	
	
    /**
     * Picks the downloaded bitmap or the resource id that decodeCartoon stored for this city.
     */
    private void setImage(ImageView img, int idx) {
		// IMAGE_FROM_BITMAP marks a downloaded bitmap; every other value is a resource id,
		// transparent included.
		if(WeatherCityData.aCartoon[idx] == WeatherCityData.IMAGE_FROM_BITMAP)
			img.setImageBitmap(WeatherCityData.aImgBitmap[idx]);
		else
			img.setImageResource(WeatherCityData.aCartoon[idx]);
    } 
    
    
 

    
	/**
	 * Created on the main thread in onCreate, so it uses the main looper; handleMessage runs
	 * there, where views may be changed.
	 */
	class MyHandler extends Handler	{
    		@Override
        	public void handleMessage(Message msg)	{
			super.handleMessage(msg);
			Log.v(TAG, "rec msg " + msg.what);
			switch(msg.what) {
				case Global.REC_REDRAW:
					markWeather();
					// Stopping after the first redraw runs the service's onDestroy, which
					// interrupts any remaining workers; a new fetch needs getWeatherHTML again.
					stopService(new Intent(WeatherCityView.this, WeatherCityReader.class));
					break;
			 }
        	}
	}

    
    /**
     * Loads only the city index; unlike the service's getPref, it leaves Global.city unchanged.
     */
    public void getPref() {
    	Global.cityID  = getSharedPreferences("myPrefs", MODE_PRIVATE).getInt(Global.CITY, 0);
    }
}
