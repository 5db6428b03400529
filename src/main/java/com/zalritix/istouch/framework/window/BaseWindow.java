package com.zalritix.istouch.framework.window;

import android.app.Activity;
import android.content.Intent;

/**
 * Base activity of the framework.
 */
public class BaseWindow extends Activity {

    /**
     * Starts the window of the intent; without animation the platform's transition is suppressed.
     */
    public void startWindow(Intent intent, boolean anim) {
        startActivity(intent);
        if (!anim) {
            overridePendingTransition(0, 0);
        }
    }
}
