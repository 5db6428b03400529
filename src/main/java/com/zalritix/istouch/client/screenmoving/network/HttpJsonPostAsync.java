/*
 * Opens a new HttpURLConnection per start call on a fresh thread, writes the JSON as the UTF-8
 * request body, and reads the whole answer into memory before calling onData. A post cannot be
 * cancelled once started. Any status other than 200, a timeout or an I/O error goes to onError.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body on a worker thread; the answer's body or the failure goes to the callback.
 */
public class HttpJsonPostAsync {
    private static final String TAG = HttpJsonPostAsync.class.getSimpleName();

    /**
     * 20 seconds, used for both connecting and reading when no timeout is given.
     */
    private static final int DEFAULT_TIMEOUT = 20000;

    public boolean start(HttpGetAsyncCallback callback, String url, JSONObject json) {
        return start(callback, url, json, DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout connect and read timeout in milliseconds
     * @return false when there is no callback or url, so nothing is posted
     */
    public boolean start(final HttpGetAsyncCallback callback, final String url, final JSONObject json,
            final int timeout) {
        Log.d(TAG, "start() start url=" + url);
        if (null == callback || null == url || url.length() <= 0) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    // A null JSON object is sent as an empty object {}, so the body is never
                    // empty.
                    out.write((null == json ? "{}" : json.toString()).getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Only 200 counts as success. Other 2xx codes such as 204 also end in onError,
                    // with HTTP and the code as the message.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + code);
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // The loop ends when read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buf)) > 0;) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    // The body is decoded as UTF-8 whatever charset the server names. If onData
                    // throws, the catch below also calls onError, so one post can reach both
                    // methods.
                    callback.onData(body.toString("UTF-8"));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        }.start();
        Log.d(TAG, "start() end");
        return true;
    }
}
