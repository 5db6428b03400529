/*
 * Called once the answer is read, on the request's worker thread.
 */
package com.zalritix.istouch.client.screenmoving.network;

/**
 * Whether the programme is among the user's favourites on the backend (1 yes, 0 no), or the failure.
 */
public interface HttpGetSelectCollectionCallback {
    void onSelectCollection(int collected);

    void onError(Exception e);
}
