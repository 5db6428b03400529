package com.zalritix.istouch.framework.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's preferences file. The Context is read only on the first access, so an
 * instance may be built before its window is created.
 */
public class BasePreferences {
    public static final String PREFERENCES_NAME = "ISTouchPreferences";

    private final Context mContext;

    public BasePreferences(Context context) {
        mContext = context;
    }

    private SharedPreferences _get() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getStringData(String key) {
        return _get().getString(key, "");
    }

    public void setStringData(String key, String value) {
        _get().edit().putString(key, value).commit();
    }

    public boolean getBooleanData(String key) {
        return _get().getBoolean(key, false);
    }

    public void setBooleanData(String key, boolean value) {
        _get().edit().putBoolean(key, value).commit();
    }

    public int getIntData(String key) {
        return _get().getInt(key, 0);
    }

    public void setIntData(String key, int value) {
        _get().edit().putInt(key, value).commit();
    }
}
