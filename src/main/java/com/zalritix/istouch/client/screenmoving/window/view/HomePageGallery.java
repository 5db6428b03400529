/*
 * Gallery that moves to the next banner every five seconds, once start is called. A self-reposting
 * Runnable on the main thread's Handler does the moving, so setSelection always runs on the UI
 * thread.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home page's banner gallery: once started it moves on to the next banner every few seconds
 * until destroyed.
 */
@SuppressWarnings("deprecation")
public class HomePageGallery extends Gallery {
    private static final long INTERVAL = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // The gallery moves only while a later position exists; with HomepageGalleryAdapter's
            // Integer.MAX_VALUE count that is in practice always.
            if (null != getAdapter() && getSelectedItemPosition() + 1 < getAdapter().getCount()) {
                setSelection(getSelectedItemPosition() + 1);
            }
            // Reposts itself even when it did not move, so the timer keeps running until destroy
            // removes it.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public HomePageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Removing first keeps a repeated start from running two timers, which would advance twice
        // as often.
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, INTERVAL);
    }

    public void destroy() {
        // Must be called when the view goes away, or the Runnable keeps reposting and holding this
        // view.
        mHandler.removeCallbacks(mNext);
    }
}
