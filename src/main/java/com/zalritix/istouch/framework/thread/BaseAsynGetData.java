package com.zalritix.istouch.framework.thread;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL on a worker thread and hands the body stream to the hooks.
 */
public abstract class BaseAsynGetData {
    protected String mUrl = null;

    public BaseAsynGetData(String url) {
        mUrl = url;
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                _onLoadBefore();
                InputStream in = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                    in = conn.getInputStream();
                } catch (Exception e) {
                    in = null;
                }
                _doInBackground(in);
                _onLoadAfter(in);
            }
        }.start();
    }

    protected abstract void _onLoadBefore();

    protected abstract void _doInBackground(InputStream in);

    protected abstract void _onLoadAfter(InputStream in);
}
