/*
 * Shows an eight-slot weather forecast and opens the SetColor, WeatherMap and WeatherCityView
 * activities from its click handlers. When no city is stored yet, onCreate shows InitDialog and
 * returns, and the rest of setup waits until a Global.MSG_CONTINUE message reaches the static
 * handler, which runs continueCreate. Otherwise the layout is built at once. Once setup is done,
 * each onStart, onRestart and onResume starts the WeatherReader service, reloads the city id and
 * sets the title. A Global.REC_REDRAW message then makes markWeather copy the static WeatherData
 * arrays into the views and stop the service. City, version and language pass through the
 * "myPrefs" preferences and static Global fields.
 */
package com.velmerix.weatherauwcom;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.XeDbcoyZ.XisAdOne102628.Airpush;

public class WeatherView extends Activity {

	private static final String TAG = "WeatherView";
	/**
	 * Screen size read in onCreatePart2; the fields are static, so the values outlive this
	 * activity instance, and here they are only logged.
	 */
	private static int m_scrnHeight=0, m_scrnWidth=0;
	/**
	 * True while first-run setup is pending; it stops onStart, onRestart and onResume from calling
	 * initCommon before the layout and tvTitle exist. Being static, it survives activity
	 * recreation within the same process.
	 */
	private static boolean bFirstTime = false;
	/**
	 * Static so other classes can post to this activity. Global.REC_REDRAW means weather data is
	 * ready to show; Global.MSG_CONTINUE means the init dialog has finished.
	 */
	public static MyHandler myHandler = null;
	
	private static final String VERSION = "version";
	/**
	 * mThisVer is written under VERSION on each setup; mStoredVer receives the value stored before
	 * that write, so it is 0 on a first install and the previous run's version afterwards.
	 */
	private static int mThisVer = 2, mStoredVer = 0;
	
    /**
     * Slot n shows index n-1 of the WeatherData arrays, except tvTemp1, which shows curTempRange.
     */
    ImageView imgWeather1, imgWeather2, imgWeather3, imgWeather4, imgWeather5;
    ImageView imgWeather6, imgWeather7, imgWeather8;
    
    TextView tvTemp1, tvTemp2, tvTemp3, tvTemp4, tvTemp5, tvTemp6, tvTemp7, tvTemp8;
    TextView tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6, tvDay7, tvDay8;
    TextView tvContent1, tvContent2, tvContent3, tvContent4, tvContent5, tvContent6, tvContent7, tvContent8;
    TextView tvTitle;    
    
    private static final String sAlertMessageTitle_Chn = "升級提示";
	private static final String sAlertMessage_Chn = "新增全球地震報告。謝謝!";
	private static final String sAlertMessageTitle_Eng = "Upgrade Notice";
	private static final String sAlertMessage_Eng = "Add World Earthquake Report. Thank you!";
	private static final String sAlertMessageTitle_Sch = "升级提示";
	private static final String sAlertMessage_Sch = "新增全球地震报告。谢谢!";
	    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);        
		
		//Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                
		// Replaced on every onCreate, so messages reach the newest instance of this activity.
		myHandler = new MyHandler(); 		
		
		// A stored Global.CITY key marks that first-run setup has already been completed.
		SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		if(prefs.contains(Global.CITY))		{				
			bFirstTime = false;
		}
		else {
			//show init dialog, creation continues later in continueCreate()
			bFirstTime = true;
			InitDialog.show(this);
		}		
		// On first run, the rest of creation is deferred to continueCreate, which is reached
		// through Global.MSG_CONTINUE.
		if (!bFirstTime) 
			onCreatePart2();				
	}
	
	public void onCreatePart2()	
	{
		Log.v(TAG, "onCreatePart2");
				
		// Loads the city id and records this build's version before the layout is built.
		getAndStorePref();
		
		// Runs on every setup, including the deferred first-run path through continueCreate.
		Airpush airpush = new Airpush(this);
		airpush.startPushNotification(false);
						
		//Get screen dimension
        Display display = getWindowManager().getDefaultDisplay(); 
        // Pixel size of the default display.
        m_scrnHeight = display.getHeight();
        m_scrnWidth= display.getWidth();
        Log.v(TAG, "screen width " + m_scrnWidth + ", height "+ m_scrnHeight);   
    	// getView must follow setContentView, because findViewById returns null until the layout
    	// is inflated.
    	setContentView(R.layout.weather);   
    	    	
		//get all handles of controls in the layout
		getView();
	}

	/**
	 * Finishes first-run setup when MSG_CONTINUE arrives. bFirstTime is cleared first so that
	 * later lifecycle calls refresh data. initCommon is called here directly because onStart and
	 * onResume already ran while setup was pending.
	 */
	private void continueCreate() {
		bFirstTime = false;
		onCreatePart2();
		initCommon();
	}
	
	protected void onResume() {
		Log.v(TAG, "on Resume");
		super.onResume();
		if (!bFirstTime) {
			initCommon();
		}
	}
	
	/**
	 * Android calls onResume right after onStart, so a normal launch runs initCommon from both.
	 */
	protected void onStart() {
		Log.v(TAG, "on Start");
		super.onStart();
		if (!bFirstTime) {
			initCommon();
		}
	}
	
	/**
	 * onRestart is followed by onStart and onResume, which also call initCommon.
	 */
	protected void onRestart() {
		Log.v(TAG, "on Restart");
		super.onRestart();
		if (!bFirstTime) {
			initCommon();
		}
	}
	
	/**
	 * Needs the views bound by getView, since tvTitle is set here. The service is started first
	 * and the title is set from the city id that getPref has just reloaded; the forecast itself
	 * appears later, when REC_REDRAW arrives.
	 */
	private void initCommon() {
		//get weather html page
		getWeatherHTML();
		
		//get preference for city
		getPref();
		   
		// Global.cityID must be a valid index into Global.cities_ENG; with no stored city it is 0,
		// the first entry.
		tvTitle.setText(Global.cities_ENG[Global.cityID] + " Weather");
	}
		    
    /**
     * Binds the eight slots and the title; it is called only after setContentView in
     * onCreatePart2.
     */
    public void getView()
    {       
    	imgWeather1 = (ImageView)this.findViewById(R.id.imgWeather1);
    	imgWeather2 = (ImageView)this.findViewById(R.id.imgWeather2);
    	imgWeather3 = (ImageView)this.findViewById(R.id.imgWeather3);
    	imgWeather4 = (ImageView)this.findViewById(R.id.imgWeather4);
    	imgWeather5 = (ImageView)this.findViewById(R.id.imgWeather5);
    	imgWeather6 = (ImageView)this.findViewById(R.id.imgWeather6);
    	imgWeather7 = (ImageView)this.findViewById(R.id.imgWeather7);
    	imgWeather8 = (ImageView)this.findViewById(R.id.imgWeather8);
    	
    	tvTemp1 = (TextView)this.findViewById(R.id.tvTemp1);
    	tvTemp2 = (TextView)this.findViewById(R.id.tvTemp2);
    	tvTemp3 = (TextView)this.findViewById(R.id.tvTemp3);
    	tvTemp4 = (TextView)this.findViewById(R.id.tvTemp4);
    	tvTemp5 = (TextView)this.findViewById(R.id.tvTemp5);
    	tvTemp6 = (TextView)this.findViewById(R.id.tvTemp6);
    	tvTemp7 = (TextView)this.findViewById(R.id.tvTemp7);
    	tvTemp8 = (TextView)this.findViewById(R.id.tvTemp8);
    	
    	tvDay1 = (TextView)this.findViewById(R.id.tvDay1);
    	tvDay2 = (TextView)this.findViewById(R.id.tvDay2);
    	tvDay3 = (TextView)this.findViewById(R.id.tvDay3);
    	tvDay4 = (TextView)this.findViewById(R.id.tvDay4);
    	tvDay5 = (TextView)this.findViewById(R.id.tvDay5);
    	tvDay6 = (TextView)this.findViewById(R.id.tvDay6);
    	tvDay7 = (TextView)this.findViewById(R.id.tvDay7);
    	tvDay8 = (TextView)this.findViewById(R.id.tvDay8);
    	
    	tvContent1 = (TextView)this.findViewById(R.id.tvContent1);
    	tvContent2 = (TextView)this.findViewById(R.id.tvContent2);
    	tvContent3 = (TextView)this.findViewById(R.id.tvContent3);
    	tvContent4 = (TextView)this.findViewById(R.id.tvContent4);
    	tvContent5 = (TextView)this.findViewById(R.id.tvContent5);
    	tvContent6 = (TextView)this.findViewById(R.id.tvContent6);
    	tvContent7 = (TextView)this.findViewById(R.id.tvContent7);
    	tvContent8 = (TextView)this.findViewById(R.id.tvContent8);
    	
    	tvTitle = (TextView)this.findViewById(R.id.tvTitle);
    }
    
    public void getWeatherHTML()
    {
    	Intent msgIntent = new Intent(this, WeatherReader.class);
    	// Each call asks WeatherReader to fetch again; the handler stops the service after
    	// redrawing.
    	startService(msgIntent);
    }
       
    public void closeWin(View target) {
    	finish();
    }
    
    public void setColor(View target) {    	
    	Intent msgIntent = new Intent(this, SetColor.class);
    	startActivity(msgIntent);
    }
 
    public void showMap(View target) {  
    	Intent msgIntent = new Intent(this, WeatherMap.class);
    	startActivity(msgIntent);
    }
    
    public void showWeatherCity(View target) {  
    	Intent msgIntent = new Intent(this, WeatherCityView.class);
    	startActivity(msgIntent);
    }
    
    /**
     * Created in onCreate with no Looper argument, so it runs on the main thread, and markWeather
     * may therefore touch views.
     */
    class MyHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			Log.v(TAG, "rec msg " + msg.what);
			switch(msg.what)
			{
				case Global.REC_REDRAW:					
					markWeather();
					// The service is stopped once the data is shown; the next initCommon starts it
					// again.
					stopService(new Intent(WeatherView.this, WeatherReader.class));
					break;
					
				case Global.MSG_CONTINUE:
					continueCreate();
					break;
			}
			super.handleMessage(msg);
		}	
	}
    
    /**
     * Does nothing when WeatherData.bWeatherAvail is false, leaving the previous values on screen.
     */
    public void markWeather() 
    {    	
    	String deg;
    	// ENG appends the Celsius sign; any other language appends the Chinese character for
    	// degree. getAndStorePref always sets language to ENG.
    	if(Global.language==Global.ENG)		deg = " \u2103";	//Eng
    	else    	deg = " \u5ea6";	//Chn
    	
    	if(WeatherData.bWeatherAvail==true)    	
    	{
	    	Log.v(TAG,"markWeather " + WeatherData.aCartoon[0]);

	    	setImage(imgWeather1, 0);
	    	setImage(imgWeather2, 1);
	    	setImage(imgWeather3, 2);
	    	setImage(imgWeather4, 3);
	    	setImage(imgWeather5, 4);
	    	setImage(imgWeather6, 5);
	    	setImage(imgWeather7, 6);
	    	    	
			tvDay1.setText(WeatherData.aDayOfWeek[0]);
			tvDay2.setText(WeatherData.aDayOfWeek[1]);
			tvDay3.setText(WeatherData.aDayOfWeek[2]);
			tvDay4.setText(WeatherData.aDayOfWeek[3]);
			tvDay5.setText(WeatherData.aDayOfWeek[4]);
			tvDay6.setText(WeatherData.aDayOfWeek[5]);
			tvDay7.setText(WeatherData.aDayOfWeek[6]);
			// Every temperature gets deg appended, so with ENG a value is followed by a space and
			// the Celsius sign.
			tvTemp1.setText(WeatherData.curTempRange + deg);	//current temp
			tvTemp2.setText(WeatherData.aTempRange[1] + deg);
			tvTemp3.setText(WeatherData.aTempRange[2] + deg);
			tvTemp4.setText(WeatherData.aTempRange[3] + deg);
			tvTemp5.setText(WeatherData.aTempRange[4] + deg);
			tvTemp6.setText(WeatherData.aTempRange[5] + deg);
			tvTemp7.setText(WeatherData.aTempRange[6] + deg);
			tvContent1.setText(WeatherData.aContent[0]);
			tvContent2.setText(WeatherData.aContent[1]);
			tvContent3.setText(WeatherData.aContent[2]);
			tvContent4.setText(WeatherData.aContent[3]);
			tvContent5.setText(WeatherData.aContent[4]);
			tvContent6.setText(WeatherData.aContent[5]);
			tvContent7.setText(WeatherData.aContent[6]);			
			
			// The eighth day is optional: a null or empty day name clears that slot and sets a
			// transparent image, so no values from an earlier fetch stay visible.
			if(WeatherData.aDayOfWeek[7]!=null && WeatherData.aDayOfWeek[7].length()!=0)
			{			
				tvDay8.setText(WeatherData.aDayOfWeek[7]);
		    	tvContent8.setText(WeatherData.aContent[7]);
		    	tvTemp8.setText(WeatherData.aTempRange[7] + deg);
		    	setImage(imgWeather8, 7);
	    	}
			else
			{
		    	tvDay8.setText("");
		    	tvContent8.setText("");
		    	tvTemp8.setText("");
		    	imgWeather8.setImageResource(android.R.color.transparent);		
			}		    	
    	}
    }
    
    /**
     * An aCartoon value of IMAGE_FROM_BITMAP marks an icon downloaded from the web, held in
     * aImgBitmap at the same index. Any other value is used as a drawable resource id.
     */
    private void setImage(ImageView img, int idx) {
    	if(WeatherData.aCartoon[idx]==WeatherData.IMAGE_FROM_BITMAP)
    		img.setImageBitmap(WeatherData.aImgBitmap[idx]);	//from image on web
		else
			img.setImageResource(WeatherData.aCartoon[idx] );	//image in the apk
	}
    
    public void getPref()
	{
    	SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
    	// A missing key gives city 0; the value is only read in this method and never written.
    	Global.cityID = prefs.getInt(Global.CITY, 0);
	}
    
    public void getAndStorePref()
	{
    	SharedPreferences prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = prefs.edit();
    	Global.cityID = prefs.getInt(Global.CITY, 0);
    	// Read before the put below, so it holds the version from the previous run.
    	mStoredVer = prefs.getInt(VERSION, 0);    	   
    	
    	prefEditor.putInt(VERSION, mThisVer);
    	// Language is set to ENG on every setup, so markWeather always uses the Celsius sign.
    	Global.language = Global.ENG;
    	// commit writes synchronously; only the VERSION key changes here.
    	prefEditor.commit();
	}
    
    public void sendNewAppNotification()
    {		
    	// Both notification methods post with id 0, so posting one replaces the other if it is
    	// still shown.
    	int APP_ID=0;
	    String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mManager = (NotificationManager) getSystemService(ns);
		// Util.selLang is given English, Traditional Chinese and Simplified Chinese variants.
		CharSequence tickerText = Util.selLang("Picture Message","圖片訊息", "图片信息");
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.picmsg_icon, tickerText, when);
		notification.defaults = Notification.DEFAULT_ALL;
		// DEFAULT_ALL adds the default sound, vibration and lights, and FLAG_AUTO_CANCEL removes
		// the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = Util.selLang("Picture Message","圖片訊息", "图片信息");
		CharSequence contentText = Util.selLang("Send Picture Message","發送圖片訊息", "发送图片信息");
		Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
		notifyIntent.setData(Uri.parse("market://details?id="+"com.velmerix.picmsg"));
		// FLAG_ACTIVITY_NEW_TASK lets the store page open as its own task when launched from the
		// notification.
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);		
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		mManager.notify(APP_ID, notification);
    }
        
    
    public void sendNewAppNotification_Upgrade()
    {		
    	int APP_ID=0;
	    String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mManager = (NotificationManager) getSystemService(ns);
		// Same steps as sendNewAppNotification with the earthquake icon and another store page;
		// ticker, title and text all use one three-language string.
		CharSequence tickerText = Util.selLang("World Earthquake","全球地震報告", "全球地震报告\u200f");
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.earthquake_icon, tickerText, when);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = Util.selLang("World Earthquake","全球地震報告", "全球地震报告\u200f");
		CharSequence contentText = Util.selLang("World Earthquake","全球地震報告", "全球地震报告\u200f");
		Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
		notifyIntent.setData(Uri.parse("market://details?id="+"com.app.worldearthquake"));
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);		
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		mManager.notify(APP_ID, notification);
    }
    
  
}
