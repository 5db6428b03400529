/*
 * Runs one blocking Http.get per start call on a new thread and reports the body through onData or
 * the exception through onError, both on that thread. interrupt sets the latest thread's interrupt
 * flag, and that thread then skips its callback. A caller that has moved on therefore gets no late
 * answer.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import java.util.Map;

/**
 * A GET through Http.get on a worker thread; the body or the failure goes to the callback.
 */
public class HttpGetAsync {
    private static final String TAG = HttpGetAsync.class.getSimpleName();

    /**
     * Only the thread of the latest start is kept, so interrupt reaches that one and no earlier
     * thread.
     */
    private Thread mThread = null;

    /**
     * @return false when there is no callback or url, so nothing is requested
     */
    public boolean start(final HttpGetAsyncCallback callback, final String url,
            final Map<String, String> params) {
        Log.d(TAG, "start() start url=" + url);
        if (null == callback || null == url || url.length() <= 0) {
            Log.e(TAG, "start(): callback or url is null!");
            return false;
        }
        mThread = new Thread() {
            @Override
            public void run() {
                String data;
                try {
                    data = Http.get(url, params);
                } catch (Exception e) {
                    // The flag is checked only after Http.get returns or throws. Whether the
                    // request itself stops depends on Http.get; this check only drops the answer.
                    if (!isInterrupted()) {
                        callback.onError(e);
                    }
                    return;
                }
                if (!isInterrupted()) {
                    callback.onData(data);
                }
            }
        };
        mThread.start();
        Log.d(TAG, "start() end");
        return true;
    }

    /**
     * Drops the answer of the running request.
     */
    public void interrupt() {
        if (null != mThread) {
            mThread.interrupt();
        }
    }
}
