/*
 * Queries the collection endpoint with type select and operType collection for one user and
 * programme. The answer's integer result goes to the callback on the worker thread.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend whether a programme is among the user's favourites.
 */
public class HttpGetSelectCollection {
    private HttpGetAsync mHttpGet = new HttpGetAsync();

    public boolean start(final HttpGetSelectCollectionCallback callback, String userId, String objectId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "select");
        params.put("operType", "collection");
        // Null ids are sent as the text null by String.valueOf.
        params.put("userId", String.valueOf(userId));
        params.put("objectId", String.valueOf(objectId));
        return mHttpGet.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                try {
                    // A missing or non-integer result makes getInt throw, so the caller gets
                    // onError rather than a guessed value.
                    callback.onSelectCollection(new JSONObject(data).getInt("result"));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, ConstantValues.SELECT_COLLECTION, params);
    }
}
