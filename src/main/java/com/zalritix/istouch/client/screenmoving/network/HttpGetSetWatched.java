/*
 * Copies the watch record's fields into request parameters and sends them to the watched endpoint
 * through HttpGetAsync. The answer's integer result, or any failure, goes to the callback on the
 * worker thread.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.data.WatchedData;
import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a watched programme and the point reached to the backend.
 */
public class HttpGetSetWatched {
    private HttpGetAsync mHttpGet = new HttpGetAsync();

    public boolean start(final HttpGetSetWatchedCallback callback, WatchedData data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(data.mType));
        params.put("operType", String.valueOf(data.mOperType));
        params.put("userId", String.valueOf(data.mUserId));
        params.put("objectId", String.valueOf(data.mObjectId));
        // The watch point is sent as text through String.valueOf, like every other field.
        params.put("datePoint", String.valueOf(data.mDatePoint));
        // mTitleData must be set: it is read on the caller's thread before any request, so a null
        // throws out of start.
        params.put("title", String.valueOf(data.mTitleData.mTitle));
        return mHttpGet.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                try {
                    callback.onWatchedData(new JSONObject(data).getInt("result"));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, ConstantValues.SET_WATCHED, params);
    }
}
