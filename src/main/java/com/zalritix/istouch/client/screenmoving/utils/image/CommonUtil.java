/*
 * Reads the screen width in pixels from the display metrics, for sizing images.
 */
package com.zalritix.istouch.client.screenmoving.utils.image;

import android.content.Context;

/**
 * Screen measures for laying out images.
 */
public final class CommonUtil {

    /** the screen width in pixels */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
