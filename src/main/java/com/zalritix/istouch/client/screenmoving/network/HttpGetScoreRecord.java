/*
 * Sends userId and objectId to the score endpoint through HttpGetAsync and reads the score field
 * of the JSON answer on the worker thread. Request and parsing failures both end in onError.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the user's score of a programme.
 */
public class HttpGetScoreRecord {
    private HttpGetAsync mHttpGet = new HttpGetAsync();

    public static class ScoreRecordData {
        /**
         * Set only from the answer's score; a missing score goes to onError instead of leaving
         * this 0.
         */
        public int mScore = 0;
    }

    public boolean start(final HttpGetScoreRecordCallback callback, String userId, String objectId) {
        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null id into the text null, so the request is still sent.
        params.put("userId", String.valueOf(userId));
        params.put("objectId", String.valueOf(objectId));
        return mHttpGet.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                try {
                    ScoreRecordData record = new ScoreRecordData();
                    record.mScore = new JSONObject(data).getInt("score");
                    callback.onScoreRecordData(record);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        }, ConstantValues.SCORE_RECORD, params);
    }
}
