/*
 * Stores small values in one private preference file that all windows share, such as list
 * positions or the programme playing on the TV. Every write is committed at once, so a value set
 * in one window can be read straight away in another.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values shared between windows (list positions, the programme on the TV).
 */
public final class SharedPreferencesUtil {
    private static final String NAME = "SharedPreferencesUtil";

    private static SharedPreferences _get(Context context) {
        // Every call opens the same file by NAME, so all windows see the same values.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) {
        // commit writes to disk before returning, so a read right after it sees the new value; it
        // runs on the calling thread.
        _get(context).edit().putString(key, value).commit();
    }

    public static void setValue(Context context, String key, int value) {
        _get(context).edit().putInt(key, value).commit();
    }

    /** -1 when nothing is stored under the key */
    public static int getIntValue(Context context, String key) {
        // A stored -1 cannot be told apart from a missing key.
        return _get(context).getInt(key, -1);
    }
}
