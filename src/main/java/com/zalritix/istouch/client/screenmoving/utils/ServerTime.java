/*
 * Keeps the gap between the device clock and a server timestamp in MainApplication, and works out
 * the current server time from that gap. minusTimeMillis must be called first; until then the
 * getters use whatever MainApplication already holds.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;

import java.text.SimpleDateFormat;

public class ServerTime
{
  private static final String TAG = ServerTime.class.getSimpleName();
  
  public static void minusTimeMillis(long timeMillis, long delayTimeMillis) {
	  long currentTimeMillis = System.currentTimeMillis();
	  // The offset is local time minus server time; for example, local 10,000 and server 9,000
	  // give 1,000.
	  long minusTimeMillis = currentTimeMillis-timeMillis;
	  MainApplication.setMinusTimeMillis(minusTimeMillis);
	  MainApplication.setDelayTimeMillis(delayTimeMillis);
  }
  
  public static String getServerPlayDate() {
	  long timeMillis = getServerPlayTimeMillis();
	  // A new formatter is built on each call and formats in the device's default time zone.
	  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	  return formatter.format(timeMillis);
  }
  
  public static long getServerPlayTimeMillis() {
	  Log.d(TAG, "getServerPlayTimeMillis() start");
	  long currentTimeMillis = System.currentTimeMillis();
	  long minusTimeMillis = MainApplication.getMinusTimeMillis();
	  long delayTimeMillis = MainApplication.getDelayTimeMillis();
	  // Continuing the example: at local time 12,000 with a delay of 500, the result is 12,000 −
	  // 1,000 − 500 = 10,500.
	  long serverPlayTimeMillis = currentTimeMillis-minusTimeMillis-delayTimeMillis;
	  Log.d(TAG, "getServerPlayTimeMillis() end");
	  return serverPlayTimeMillis;
  }
  
}
