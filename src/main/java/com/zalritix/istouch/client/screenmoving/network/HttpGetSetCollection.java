/*
 * Copies six fields of a CollectionData into request parameters and sends them to the set endpoint
 * through HttpGetAsync. The answer's integer result, or any failure, goes to the callback on the
 * worker thread.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.data.CollectionData;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds or removes a favourite on the backend (CollectionData.mType "add" or "del").
 */
public class HttpGetSetCollection {
    private HttpGetAsync mHttpGet = new HttpGetAsync();

    public boolean start(final HttpGetSetCollectionCallback callback, CollectionData data) {
        Map<String, String> params = new HashMap<String, String>();
        // Every field goes through String.valueOf, so an unset field is sent as the text null
        // rather than left out. data itself must be non-null, since it is read on the caller's
        // thread.
        params.put("type", String.valueOf(data.mType));
        params.put("operType", String.valueOf(data.mOperType));
        params.put("userId", String.valueOf(data.mUserId));
        params.put("objectId", String.valueOf(data.mObjectId));
        params.put("objectName", String.valueOf(data.mObjectName));
        params.put("objectType", String.valueOf(data.mObjectType));
        return mHttpGet.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                try {
                    // A missing or non-integer result throws and is reported through onError.
                    callback.onCollectionData(new JSONObject(data).getInt("result"));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, ConstantValues.SET_COLLECTION, params);
    }
}
