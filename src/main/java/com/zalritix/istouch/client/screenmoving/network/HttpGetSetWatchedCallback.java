/*
 * Receives the answer's integer result on the request's worker thread.
 */
package com.zalritix.istouch.client.screenmoving.network;

/**
 * The backend's answer to a watch record (0 done), or the failure.
 */
public interface HttpGetSetWatchedCallback {
    void onWatchedData(int result);

    void onError(Exception e);
}
