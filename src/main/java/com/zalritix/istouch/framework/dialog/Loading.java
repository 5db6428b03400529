package com.zalritix.istouch.framework.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the application.
 */
public final class Loading {
    private static ProgressDialog mDialog = null;

    public static void show(Context context, String title, String message) {
        close();
        mDialog = ProgressDialog.show(context, title, message, true, false);
    }

    public static boolean isShowing() {
        return null != mDialog && mDialog.isShowing();
    }

    public static void close() {
        if (null != mDialog) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
