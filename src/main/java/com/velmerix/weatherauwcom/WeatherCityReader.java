/*
 * Background service that fetches a forecast page, scrapes one row per city into WeatherCityData,
 * gives each row an icon, and tells the view to redraw. onStartCommand starts a ServiceWorker
 * thread. The worker loads the saved city, then runs getForecastHTML under the service lock and
 * turns bRedraw into bWeatherAvail. getForecastHTML reads lines in a fixed order after each row
 * header, so every readLine call selects a specific field. Icons come from the app's own drawables
 * when a name matches, otherwise from a download that is scaled and cached.
 */
package com.velmerix.weatherauwcom;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;

public class WeatherCityReader extends Service {
	/**
	 * Every worker is started in this group, so onDestroy can interrupt all of them with one call.
	 */
	private ThreadGroup myThreads = new ThreadGroup("ServiceWorker");
	public static final String TAG = "WeatherCityReader";	
	/**
	 * Becomes true only after parsing and icon decoding finish; the worker reads it while holding
	 * the lock.
	 */
	boolean bRedraw = false;

		
	
		@Override
		public void onCreate() {
			super.onCreate();
			Log.v(TAG, "in onCreate()");
		}
		
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			super.onStartCommand(intent, flags, startId);
			Log.v(TAG, "in onStartCommand");
			int counter = 1;
			// Each start command launches a new worker, so repeated starts can overlap; the
			// synchronized fetch makes them take turns.
			new Thread(myThreads, new ServiceWorker(counter), "WeatherCityReader").start();
			// START_STICKY asks the system to recreate the service if it is killed after being
			// started.
			return START_STICKY;
		}	
	
		
		/**
		 * The message reaches the view only if the activity has created its handler; otherwise no
		 * redraw happens, and the data stays in WeatherCityData.
		 */
		public void sendRedrawMsg() {
			Message m = new Message();
			m.what = Global.REC_REDRAW;
    		if(WeatherCityView.myHandler != null) 
    		WeatherCityView.myHandler.sendMessage(m);		
		}
		

		/**
		 * Skips to the heading marker, then for each city scans to the next row header and reads
		 * fixed lines after it: name, a skipped line, icon path, description, a skipped line,
		 * current, min and max temperature. Any exception is printed and leaves bRedraw false, but
		 * cities parsed before the error keep their new values.
		 */
		public synchronized void getForecastHTML() {  
				try{ 
					URL url = new URL("http://weather.yahoo.com.au/forecast");  
					String line = null; 
					BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream())); 
					// 跳去 "Australia forecast" 位置
					while ((line = in.readLine()) != null) { 
							if(line.contains("Australia forecast") == true)
								break;
					} 
					
					// 開始取資料
					int iEnd = -1;
					String sMin, sMax;
					for(int i = 0; i < WeatherCityData.CITY_COUNT; i++) {
						while ((line = in.readLine()) != null) { 
							if(line.contains("<td scope=") == true)
								break;
						} 
						// An early end of the stream stops the loop; decodeCartoon and bRedraw
						// still run for the cities already filled.
						if(line == null) break;
						iEnd = line.indexOf("</td>");
						WeatherCityData.aCity[i] = line.substring(16, iEnd); 


						
						line = in.readLine();
						// "src="位置，與 .png 結尾之間為圖形檔名
						line = in.readLine();
						int iStart = line.indexOf("src=");
						iEnd = line.indexOf(".png");
						// iStart + 5 skips src= and its opening quote, and the cut stops before
						// .png, so src="/a/b.png" stores /a/b; downloadImage adds .png back.
						WeatherCityData.aImgURL[i] = line.substring(iStart + 5, iEnd); 
						
						line = in.readLine();
						WeatherCityData.aContent[i] = (line.trim());    
						
						line = in.readLine(); 

						line = in.readLine();
						iEnd = line.indexOf("</td>");
						WeatherCityData.aCurTemp[i] = line.substring(16, iEnd - 1); 


						line = in.readLine(); 
						iEnd = line.indexOf("</td>");
						sMin = line.substring(16, iEnd - 1); 

				
						line = in.readLine(); 
						iEnd = line.indexOf("</td>");
						sMax = line.substring(16, iEnd - 1); 
						
						// Min 12 and max 20 give "12 to 20"; the view appends the degree sign.
						WeatherCityData.aTempRange[i] = sMin + " to " + sMax;
						
						
					}

					// Icons are resolved before bRedraw is set, so a reported success always has
					// icon ids too.
					decodeCartoon();
					bRedraw = true;
			     in.close(); 
			}catch (Exception e){ 
				e.printStackTrace(); 
			} 

		}	
		
		
		/**
		 * A null or empty path gives the transparent colour resource. Otherwise the rest of the
		 * path from index 27 is looked up as a field of R.drawable, and a failed lookup falls back
		 * to downloadImage.
		 */
		public void decodeCartoon() {
			String id;
			int drawableID;
			Class<?> clazz;
			Field field;
			for(int i = 0; i < WeatherCityData.aImgURL.length; i++) {
				if(WeatherCityData.aImgURL[i] == null || WeatherCityData.aImgURL[i].length() == 0)
					WeatherCityData.aCartoon[i] = android.R.color.transparent;
				else {
					//substring(27)表示從索引27字元後到結束，取得圖形名稱
					id = WeatherCityData.aImgURL[i].substring(27);   // 27 => index 27
	         		try {
						// Looked up by reflection in the app's own R; any failure falls back to
						// downloading.
						clazz = Class.forName("com.velmerix.weatherauwcom.R$drawable");
						field = clazz.getField(id);
						// The drawable ids are static fields, so the object passed to getInt is
						// ignored.
						drawableID = field.getInt(field);	
					}catch(Exception e) {
						// 找不到內建圖，從遠端下載
						drawableID = downloadImage(i);    					
					}
					WeatherCityData.aCartoon[i] = drawableID;					
				
				}
			}
			
			
		}
		
		
  	       /**
  	        * A cache hit on the extension-less path reuses the stored bitmap. A miss fetches host,
  	        * path and .png, decodes, rescales and caches the result. Returns IMAGE_FROM_BITMAP
  	        * once aImgBitmap[idx] is set, or transparent when fetching or decoding fails.
  	        */
  	       private  int  downloadImage(int idx) {
  	    	   int  drawableID; 
  	    	   String  imgUrl = "http://weather.yahoo.com.au" + WeatherCityData.aImgURL[idx] + ".png";
  	   		
  	   		// 先查HashMmap，有則取之
			Bitmap bm = WeatherCityData.hDownloadImage.get(WeatherCityData.aImgURL[idx]);
			if(bm != null) {
				WeatherCityData.aImgBitmap[idx] = bm;
				drawableID = WeatherCityData.IMAGE_FROM_BITMAP;
			} else {    			
				byte[] imgbyte = imageByter(this, imgUrl);
				//將圖片資料轉成Bitmap
				Bitmap bmNew = (imgbyte != null) ? BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length) : null;
				if(bmNew != null) {
					// 將Bitmap繪製成與內建圖相同大小
					WeatherCityData.aImgBitmap[idx] = modifyBitmap(bmNew);
					drawableID = WeatherCityData.IMAGE_FROM_BITMAP;
					// The rescaled copy is cached, so later hits skip both the download and the
					// scaling.
					WeatherCityData.hDownloadImage.put(WeatherCityData.aImgURL[idx], WeatherCityData.aImgBitmap[idx]);
				} else 
					drawableID = android.R.color.transparent;					
			}
			return drawableID;
  	     }


  		
		//轉換成byte[]
  		public byte[] imageByter(Context ctx, String strurl) {
  			// Reads the whole body into memory in 8192-byte chunks; any exception is printed and
  			// gives null, which downloadImage treats as a failed download.
  			URL  url;
  			byte[] buffer;
  			int bytesRead;
    			try {
    			url = new URL(strurl);
        		InputStream is = (InputStream) url.getContent();
        		buffer = new byte[8192];
        		ByteArrayOutputStream output = new ByteArrayOutputStream();
        		while ( (bytesRead = is.read(buffer)) != -1) {
        			output.write(buffer, 0, bytesRead);
        		}
        		is.close();
    			return output.toByteArray();
    			}catch(Exception e) {
    				e.printStackTrace();
    			}
    			return null;
  		}
  		
  		
  		// 將Bitmap繪製成與內建圖相同大小
    	private Bitmap modifyBitmap(Bitmap bm) {
    		
    		// The bundled mostly_cloudy image serves only as a size template; the downloaded
    		// bitmap is stretched over its whole area so all icons share one size.
    		Bitmap bmModel, bmModel_immutable;
    		Canvas canvas;
    		
    		
    		
    		//getResources()是取得軟體下的所有資源。
    		bmModel_immutable = BitmapFactory.decodeResource(getResources(),
    		                                            R.drawable.mostly_cloudy);
    		// A Canvas needs a mutable bitmap, and decodeResource's result may be immutable, hence
    		// this mutable copy.
    		bmModel =  bmModel_immutable.copy(Bitmap.Config.ARGB_8888, true);
    		canvas = new Canvas(bmModel);
    		// 將原Bitmap渲染到新Bitmap
    		Rect targetRect = new Rect(0, 0, bmModel.getWidth(), bmModel.getHeight());
    		// A null source rectangle takes the whole source image, scaled to fill targetRect.
    		canvas.drawBitmap(bm, null, targetRect, null);
    		return bmModel;
    	}  
    	
    	
		
		@Override
		public void onDestroy() {
			Log.v(TAG, "in onDestroy()");
			// Interrupts every worker thread still in the group.
			myThreads.interrupt();
			super.onDestroy();
		}
		
		@Override
		public IBinder onBind(Intent intent) {
			Log.v(TAG, "in onBind()");
			// Binding is not offered; clients can only start and stop the service.
			return null;
		}
		
		
	    /**
	     * Loads the saved city index, default 0, and its English name; the stored index must lie
	     * within cities_ENG.
	     */
	    public void getPref() {
	    	Global.cityID  = getSharedPreferences("myPrefs", MODE_PRIVATE).getInt(Global.CITY, 0);
	    	Global.city =  Global.cities_ENG[Global.cityID];
	    }
	     
	
	
		
		class ServiceWorker implements Runnable {
			private int counter = -1;
			
			public ServiceWorker(int counter) {
				this.counter = counter;
			}
	
	
			@Override
			public void run() {
				getPref();
		  		// Reset before fetching so that an earlier success is not reported again. Reset,
		  		// fetch and read hold the service's lock, so another worker can't change it between.
		  		boolean bDone;
		  		synchronized (WeatherCityReader.this) {
		  			bRedraw = false;
		  			getForecastHTML();
		  			bDone = bRedraw;
		  		}
				// bWeatherAvail is set before the message is sent, so markWeather sees true when
				// it handles the redraw.
				if(bDone == true) {
					WeatherCityData.bWeatherAvail = true;
					sendRedrawMsg();    
				} else {
					WeatherCityData.bWeatherAvail = false;
				}
			}
		}
}
