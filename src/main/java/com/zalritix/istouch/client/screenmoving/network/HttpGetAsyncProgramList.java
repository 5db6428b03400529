/*
 * Loads one channel's program guide asynchronously. start builds the URL from the channel id
 * through ConstantValues and passes it to an HttpGetAsync. When data arrives, it parses a JSON
 * array of days into ProgramInfo objects, each holding that day's ProgramData list. Results and
 * errors go to the callback stored in mCallback, which a later start overwrites. interrupt
 * forwards to the same HttpGetAsync.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAsyncProgramList {

    private HttpGetAsync mHttpGet = new HttpGetAsync();
    private HttpGetAsyncProgramListCallback mCallback = null;
    private final String TAG = HttpGetAsyncProgramList.class.getSimpleName();

    /**
     * One day of the guide. mProgramData stays null when the day has no programs key, so readers
     * must check for null as well as for empty.
     */
    public static class ProgramInfo {
        public List<ProgramData> mProgramData = null;
        public long mPlayDate = -1;
    }

    /**
     * Holds one programme. startTime and endTime are copied into mBeginTime and mEndTime as longs
     * without conversion.
     */
    public static class ProgramData {
        public int mChannelID = -1;
        public String mClassID = null;
        public int mProgramID = -1;
        public String mProgramName = null;
        public String mDate = null;
        public long mBeginTime = -1;
        public long mEndTime = -1;
        public String mProgramUrl = null;
        public String mUrlType = null;
        public String mDes = null;
        public String mDesImg = null;
    }

    /**
     * constructor
     */
    public HttpGetAsyncProgramList() {
        Log.d(TAG, "HttpGetAsyncProgramList() start");
        Log.d(TAG, "HttpGetAsyncProgramList() end");
    }

    /**
     * Starts loading the program list of a channel, grouped by play date.
     * 
     * @param callback
     * @param channelID
     * @return
     */
    public boolean start(final HttpGetAsyncProgramListCallback callback, String channelID) {
        Log.d(TAG, "start() start");
        boolean result = false;
        try {
            String url = ConstantValues.getInstance().getLIVE_CHANNELPROGRAMLIST(channelID);
            Log.d(TAG, "url ====" + url);
            // A null or empty url leaves result false, and no request is started.
            if (url != null && url.length() > 0) {
                mCallback = callback;
                result = mHttpGet.start(new HttpGetAsyncCallback() {
                    @Override
                    public void onData(String data) {
                        // A null or empty body calls neither callback method.
                        if (data != null && data.length() > 0) {
                            try {
                                List<ProgramInfo> programList = new ArrayList<ProgramInfo>();
                                JSONObject obj1 = null;
                                JSONArray root = new JSONArray(data);
                                int length = root.length();
                                ProgramInfo programInfo = null;
                                List<ProgramData> programDataList = null;
                                for (int j = 0; j < length; j++) {
                                    programInfo = new ProgramInfo();
                                    obj1 = root.getJSONObject(j);
                                    // getLong throws if playDate is missing, which aborts the
                                    // whole parse and reports onError.
                                    programInfo.mPlayDate = obj1.getLong("playDate");
                                    // A day without programs is still added:
                                    // [{playDate:1,programs:[p1,p2]},{playDate:2}] gives two
                                    // ProgramInfo objects, the first with two entries and the
                                    // second with mProgramData null.
                                    if (obj1.has("programs")) {
                                        JSONArray jsonObjs = obj1.getJSONArray("programs");
                                        // A fresh list for each day keeps days from sharing
                                        // entries, even though the variable is reused across
                                        // iterations.
                                        programDataList = new ArrayList<ProgramData>();
                                        for (int i = 0; i < jsonObjs.length(); i++) {
                                            ProgramData programData = new ProgramData();
                                            JSONObject obj = jsonObjs.getJSONObject(i);
                                            // All eight fields use throwing getters, so a
                                            // programme missing any of them fails the whole
                                            // response instead of being skipped.
                                            programData.mProgramID = obj.getInt("programId");
                                            programData.mProgramName = obj.getString("programName");
                                            programData.mBeginTime = obj.getLong("startTime");
                                            programData.mEndTime = obj.getLong("endTime");
                                            programData.mProgramUrl = obj.getString("programUrl");
                                            programData.mUrlType = obj.getString("urlType");
                                            programData.mDes = obj.getString("des");
                                            programData.mDesImg = obj.getString("desImg");
                                            programDataList.add(programData);
                                        }
                                        programInfo.mProgramData = programDataList;
                                    }
                                    programList.add(programInfo);
                                }

                                // Days are delivered in array order, and the list is empty when
                                // the array is empty.
                                mCallback.onProgramListData(programList);
                            } catch (JSONException e) {
                                mCallback.onError(e);
                            } catch (Exception e) {
                                mCallback.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        mCallback.onError(e);
                    }

                }, url, null);
            }
        } catch (Exception e) {
            // Failures while starting are printed and reported only as a false return.
            e.printStackTrace();
            result = false;
        }
        Log.d(TAG, "start() end");
        return result;
    }

    /**
     * interrupt
     */
    public void interrupt() {
        Log.d(TAG, "interrupt() start");
        try {
            // Exceptions here are printed and swallowed, so interrupt never throws to its caller.
            mHttpGet.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "interrupt() end");
    }
}
