package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.data.CollectionData;

import java.util.List;

/**
 * The favourites kept for the user on the backend, or the failure.
 */
public interface HttpGetAsyncCollectionListCallback {
    void onCollectionListData(List<CollectionData> collectionList);

    void onError(Exception e);
}
