package com.umeng.fb.push;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback push (not served by any registry): no developer reply is ever
 * pushed.
 */
public final class FeedbackPush {
    private static final FeedbackPush sInstance = new FeedbackPush();

    public static FeedbackPush getInstance(Context context) {
        return sInstance;
    }

    public void init(Class<?> replyWindow, boolean enable) {
    }
}
