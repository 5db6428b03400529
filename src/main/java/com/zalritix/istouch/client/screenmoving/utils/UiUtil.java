/*
 * Holds helpers for the players: a time label built from a count of seconds, and a check that
 * returns the HTTP status a stream address answers with. The status check blocks for up to its
 * timeouts and reports any failure as -1, not as an exception.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers of the players: time labels and the status of a stream address.
 */
public class UiUtil {
    private static final String TAG = UiUtil.class.getSimpleName();

    /**
     * Formats seconds as mm:ss, or hh:mm:ss once an hour is reached: 125 gives 02:05 and 3725
     * gives 01:02:05.
     */
    public static String getAudioTime(int second) {
        int hh = second / 3600;
        // Taking the remainder by 3600 first keeps the minutes below 60 once the hours are split
        // off: 3725 % 3600 = 125, then 125 / 60 = 2.
        int mm = second % 3600 / 60;
        int ss = second % 60;
        // The hour field is shown only when there is at least one full hour.
        if (0 != hh) {
            return String.format("%02d:%02d:%02d", hh, mm, ss);
        }
        return String.format("%02d:%02d", mm, ss);
    }

    /**
     * The HTTP status the address answers with, or -1 when it cannot be reached. Call it off the
     * main thread.
     */
    public static int getHttpStatus(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 seconds, so an address that never answers can block the caller
            // for about 20 seconds in all.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request and waits for the status line, so this is where
            // the network is first used.
            return connection.getResponseCode();
        } catch (Exception e) {
            Log.e(TAG, "getHttpStatus " + url, e);
            return -1;
        } finally {
            // The connection is released on every path, after success or failure.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }
}
