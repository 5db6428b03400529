/*
 * Shows and hides a small overlay button, kept in a static field, that floats over other screens
 * and opens the remote control window when tapped. The static field makes repeated creates do
 * nothing until the button is removed, after which it can be created again.
 */
package com.zalritix.istouch.client.screenmoving.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zalritix.istouch.client.screenmoving.sc.R;

/**
 * The small floating remote: a button over every screen that opens the remote control.
 */
public final class MyWindowManager {
    private static View sSmallWindow = null;

    /** shows the floating remote, once */
    public static void createSmallWindow(final Context context) {
        // Only one floating button exists at a time.
        if (null != sSmallWindow) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_PHONE puts the view in a system overlay window above applications rather than
        // inside an activity.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Touches outside the button go to the windows below it, and it never takes key focus, so
        // typing elsewhere is not stolen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The button sits at the right edge, halfway down the screen.
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A null parent is used because the view becomes the root of its own window.
        sSmallWindow = LayoutInflater.from(context).inflate(R.layout.float_window_ykq, null);
        sSmallWindow.findViewById(R.id.small_window_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, YKQWindow.class);
                // The context may be a service or the application rather than an activity, and
                // starting an activity from such a context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(sSmallWindow, params);
    }

    /** takes the floating remote away */
    public static void removeSmallWindow(Context context) {
        if (null != sSmallWindow) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(sSmallWindow);
            // Clearing the field lets createSmallWindow show the button again later.
            sSmallWindow = null;
        }
    }
}
