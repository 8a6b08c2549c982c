/*
 * Performs a single delayed hand-off. onCreate builds the timer and its task, onStart schedules
 * the task, and the task starts WeatherReader before shutting everything down.
 */
package com.velmerix.weatherauwcom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts WeatherReader once, two minutes after this service is started, then stops its timer and
 * itself.
 */
public class BootService extends Service {
 
 private Timer mTimer;
 private LogTask mLogTask;
 private final long mDelay = 2*60*1000;  //2 mins
 private final long mPeriod = 30*60*1000; // 30 mins
 private final String TAG = "BootService";
 
 @Override
 public IBinder onBind(Intent intent) 
 {
  return null;
 } 
 
 @Override
 public void onCreate() 
 {
  super.onCreate();
  Log.i(TAG,  "created");
  mTimer = new Timer();	  
  mLogTask = new LogTask();  
 }  
 
 @Override
 public void onStart(Intent intent, int startId) 
 {
  super.onStart(intent, startId);
  Log.i(TAG,  "started");    
  // Runs once after mDelay, which is 2*60*1000 = 120000 ms. It relies on mTimer and mLogTask
  // already existing, because onCreate runs before onStart.
  mTimer.schedule(mLogTask, mDelay);
 }
 
 private class LogTask extends TimerTask
 {
  @Override
  public void run()
  {
   Log.i(TAG,  "LogTask started");
   Intent intent = new Intent(BootService.this, WeatherReader.class);
   startService(intent);
   // Cancelling ends the timer's background thread, and stopSelf then destroys the service, so the
   // delayed launch happens once per created instance.
   mTimer.cancel();
   stopSelf();
  }
 }
 
}
