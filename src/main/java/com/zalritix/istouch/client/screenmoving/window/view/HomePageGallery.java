package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home page's banner gallery: once started it moves on to the next banner every few seconds,
 * round to the first, until destroyed.
 */
@SuppressWarnings("deprecation")
public class HomePageGallery extends Gallery {
    private static final long INTERVAL = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = null == getAdapter() ? 0 : getAdapter().getCount();
            if (count > 0) {
                setSelection((getSelectedItemPosition() + 1) % count);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public HomePageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    public void destroy() {
        mHandler.removeCallbacks(mNext);
    }
}
