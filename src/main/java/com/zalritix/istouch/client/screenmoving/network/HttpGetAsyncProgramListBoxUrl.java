/*
 * Fetches the box feed for one channel on a worker thread through HttpGetAsync and turns its JSON
 * array into one ProgramInfoBox per day. Each day holds its programmes in feed order. The callback
 * gets the whole list or a single exception, and interrupt drops an answer still on its way.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.content.Context;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a channel's programmes by day from the box's look-back feed (ConstantValues.BASIC_LIVE_HOST_BOX):
 * the same days and programmes as the phone's feed, with the addresses the TV box plays.
 */
public class HttpGetAsyncProgramListBoxUrl {
    private static final String TAG = HttpGetAsyncProgramListBoxUrl.class.getSimpleName();

    private HttpGetAsync mHttpGet = new HttpGetAsync();

    public static class ProgramInfoBox {
        /**
         * -1 marks a day not yet read; parsing always replaces it with the feed's playDate.
         */
        public long mPlayDate = -1;
        public List<ProgramDataBox> mProgramDataBox = new ArrayList<ProgramDataBox>();
    }

    /** a programme of the box's feed: the fields of the phone's feed it carries */
    public static class ProgramDataBox extends HttpGetAsyncProgramList.ProgramData {
    }

    /**
     * @return what HttpGetAsync.start returns: false when nothing was requested
     */
    public boolean start(final HttpGetAsyncProgramListBoxUrlCallback callback, String channelUUID, Context context) {
        Log.d(TAG, "start() start");
        // Only the callback is checked here. A null channelUUID is appended as the text null, and
        // the URL is never empty, so HttpGetAsync still sends it.
        if (null == callback) {
            return false;
        }
        // The parameters are joined into the query text with no encoding, so the uuid must already
        // be URL-safe.
        String url = ConstantValues.BASIC_LIVE_HOST_BOX + "&uuid=" + channelUUID + "&sortorder=desc";
        return mHttpGet.start(new HttpGetAsyncCallback() {
            @Override
            public void onData(String data) {
                try {
                    JSONArray root = new JSONArray(data);
                    List<ProgramInfoBox> list = new ArrayList<ProgramInfoBox>();
                    for (int j = 0; j < root.length(); j++) {
                        JSONObject day = root.getJSONObject(j);
                        ProgramInfoBox info = new ProgramInfoBox();
                        info.mPlayDate = day.getLong("playDate");
                        // A day without a programs array is kept with an empty list, while a
                        // missing playDate makes the whole answer fail.
                        JSONArray programs = day.optJSONArray("programs");
                        for (int i = 0; null != programs && i < programs.length(); i++) {
                            JSONObject obj = programs.getJSONObject(i);
                            ProgramDataBox program = new ProgramDataBox();
                            // Every programme field is required: one missing key or wrong type
                            // throws, and no part of the list is delivered.
                            program.mProgramID = obj.getInt("programId");
                            program.mProgramName = obj.getString("programName");
                            program.mBeginTime = obj.getLong("startTime");
                            program.mEndTime = obj.getLong("endTime");
                            program.mProgramUrl = obj.getString("programUrl");
                            program.mUrlType = obj.getString("urlType");
                            info.mProgramDataBox.add(program);
                        }
                        list.add(info);
                    }
                    callback.onProgramListDataBox(list);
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

    public void interrupt() {
        mHttpGet.interrupt();
    }
}
