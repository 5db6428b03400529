/*
 * Each request wrapper implements it, either to parse the raw body or to pass the failure on.
 */
package com.zalritix.istouch.client.screenmoving.network;

/**
 * The answer of an asynchronous request, called on its worker thread.
 */
public interface HttpGetAsyncCallback {
    void onData(String data);

    void onError(Exception e);
}
