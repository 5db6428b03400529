/*
 * Wraps one HttpGetAsync: start fetches the URL with no parameters. On the worker thread it turns
 * the array into CollectionData items in array order, then passes the whole list to the callback.
 * Any failure of the request or of the parsing ends in onError, with no partial list.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.data.CollectionData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the user's favourites from the backend: a JSON array of {epgId, objectName, objectText
 * (the poster), directors, actors, uuid}.
 */
public class HttpGetAsyncCollectionList {
    private HttpGetAsync mHttpGet = new HttpGetAsync();

    public boolean start(final HttpGetAsyncCollectionListCallback callback, String url) {
        return mHttpGet.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                try {
                    JSONArray root = new JSONArray(data);
                    List<CollectionData> list = new ArrayList<CollectionData>();
                    for (int i = 0; i < root.length(); i++) {
                        JSONObject obj = root.getJSONObject(i);
                        CollectionData item = new CollectionData();
                        // epgId is required: an entry without it makes getString throw, and the
                        // whole list is reported through onError.
                        item.mEpgId = obj.getString("epgId");
                        // Favourites carry no separate object id here, so it is copied from the
                        // epgId.
                        item.mObjectId = item.mEpgId;
                        item.mObjectName = obj.optString("objectName");
                        item.mObjectText = obj.optString("objectText");
                        item.mDirectors = obj.optString("directors");
                        item.mActors = obj.optString("actors");
                        item.mUserId = obj.optString("uuid");
                        list.add(item);
                    }
                    callback.onCollectionListData(list);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, url, null);
    }
}
