package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK (not served by any registry): there is no Umeng server, so a
 * check answers asynchronously that no newer version exists.
 */
public final class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener = null;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        forceUpdate(context);
    }

    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != sListener) {
                    UpdateResponse response = new UpdateResponse();
                    sListener.onUpdateReturned(STATUS_NO_UPDATE, response);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
