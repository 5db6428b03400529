package com.iflytek.vaf.mobie;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek's voice remote SDK (not served by any registry): there is no recognition
 * engine, so a recording started after init ends with nothing recognized, and one started before
 * init reports error 5 (no TV to send to). The listener is told on the main thread.
 */
public final class RemoteVAF {
    public static final int ERROR_NO_TV = 5;

    private static String sTvAddress = null;
    private static IVAFRecListener sListener = null;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** what a recording goes through */
    public interface IVAFRecListener {
        void onRec();

        void onRecognizing();

        void onVolume(int vol);

        void onDone();

        void onEnd();

        void onError(int errcode, String rawtext);
    }

    /** the TV the recognized commands go to */
    public static void init(Context context, String tvAddress) {
        sTvAddress = tvAddress;
    }

    public static void start(final IVAFRecListener listener) {
        sListener = listener;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == sTvAddress) {
                    listener.onError(ERROR_NO_TV, "");
                } else {
                    listener.onRec();
                }
            }
        });
    }

    public static void commitRec() {
        final IVAFRecListener listener = sListener;
        if (null != listener && null != sTvAddress) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEnd();
                }
            });
        }
    }
}
