package com.zalritix.istouch.jni.screenmoving;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the native CDN manager bridge (native code, not part of this source): starting the
 * server checks that the copied manager file is there and records that it was started.
 */
public final class Resource {
    private static final String TAG = "Resource";
    private static final Resource sInstance = new Resource();
    private boolean mStarted = false;

    public static Resource getInstance() {
        return sInstance;
    }

    public synchronized void startCdnServer(Context context) {
        File manager = new File(context.getFilesDir(), "YstCdnManager");
        mStarted = manager.isFile();
        Log.d(TAG, "startCdnServer() started=" + mStarted);
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }
}
