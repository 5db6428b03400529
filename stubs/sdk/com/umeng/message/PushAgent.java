package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): enabling it only records that
 * push was asked for; no message ever arrives.
 */
public final class PushAgent {
    private static PushAgent sInstance = null;
    private boolean mEnabled = false;

    public static synchronized PushAgent getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
