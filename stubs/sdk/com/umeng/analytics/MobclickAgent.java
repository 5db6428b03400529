package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (not served by any registry): it logs the events the app
 * reports and sends nothing.
 */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Empty here, while Umeng's SDK fetches the app's online parameters from its server.
     */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "onEvent " + event);
    }

    public static void onEventBegin(Context context, String event) {
        Log.d(TAG, "onEventBegin " + event);
    }

    public static void onEventEnd(Context context, String event) {
        Log.d(TAG, "onEventEnd " + event);
    }
}
