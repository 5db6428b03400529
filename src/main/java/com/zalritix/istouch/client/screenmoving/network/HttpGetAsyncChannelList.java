/*
 * Loads the live channel list asynchronously. start takes the URL from ConstantValues and hands it
 * to an HttpGetAsync. When the body arrives, it parses a JSON array into ChannelData objects and
 * delivers only the usable ones to the caller's callback. The callback is stored in a field that
 * the inner handler reads, so a later start changes where pending results go. interrupt forwards
 * to the same HttpGetAsync.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import com.zalritix.istouch.client.screenmoving.utils.ConstantValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAsyncChannelList {

    private HttpGetAsync mHttpGet = new HttpGetAsync();
    private HttpGetAsyncChannelListCallback mCallback = null;
    private final String TAG = HttpGetAsyncChannelList.class.getSimpleName();

    /**
     * Plain holder for one channel. The -1 and null values are what it holds before parsing, and
     * all six fields are assigned when an entry parses.
     */
    public static class ChannelData {
        public int mChannelID = -1;
        public String mChannelName = null;
        public String mChannelLogo = null;
        public String mChannelUUID = null;
        public String mChannelUrlID = null;
        public int mChannelUsable = -1;
    }

    /**
     * constructor
     */
    public HttpGetAsyncChannelList() {
        Log.d(TAG, "HttpGetAsyncChannelList() start");
        Log.d(TAG, "HttpGetAsyncChannelList() end");
    }

    /**
     * Starts loading the channel list; only usable channels are passed to the callback.
     * 
     * @param callback
     * @return
     */
    public boolean start(final HttpGetAsyncChannelListCallback callback) {
        Log.d(TAG, "start() start");
        boolean result = false;
        // A null callback makes start return false without sending anything.
        if (callback != null) {
            try {
                String url = ConstantValues.getInstance().getLIVE_CHANNELLIST();// 获取频道列表
                Log.d(TAG, "url ==" + url);
                // A null or empty url also leaves result false, and no request is started.
                if (url != null && url.length() > 0) {
                    mCallback = callback;
                    result = mHttpGet.start(new HttpGetAsyncCallback() {// 开启HttpGetAsync，获得httpGetAsyncCallback回调
                                @Override
                                public void onData(String data) {
                                    // A null or empty body triggers neither onChannelListData nor
                                    // onError, so the caller hears nothing for it.
                                    if (data != null && data.length() > 0) {
                                        try {
                                            Log.d(TAG, "ny data = " + data);
                                            JSONArray root = new JSONArray(data);
                                            int length = root.length();
                                            List<ChannelData> channelList = new ArrayList<ChannelData>();

                                            for (int i = 0; i < length; i++) {
                                                ChannelData channelData = new ChannelData();
                                                JSONObject obj = root.getJSONObject(i);
                                                // getInt and getString throw JSONException on a
                                                // missing key, so one incomplete entry aborts the
                                                // whole list and the caller gets onError instead of
                                                // a partial result.
                                                channelData.mChannelID = obj.getInt("no");
                                                channelData.mChannelName = obj.getString("channelName");
                                                channelData.mChannelLogo = obj.getString("logo");
                                                Log.i(TAG, "ny mChannelLogo = " + channelData.mChannelLogo + " no = " + channelData.mChannelID);
                                                channelData.mChannelUUID = obj.getString("uuid");
                                                channelData.mChannelUrlID = obj.getString("urlid");
                                                channelData.mChannelUsable = obj.getInt("usable");
                                                // Only a usable value of exactly 1 is kept: entries
                                                // with usable 1, 0, 1 yield a list of two channels
                                                // in their original order.
                                                if (channelData.mChannelUsable == 1)
                                                    channelList.add(channelData);
                                            }
                                            Log.i("SIZE", "SIZE=" + channelList.size());
                                            mCallback.onChannelListData(channelList);// 返回数据给Callback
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
                // Any exception while starting is printed and turned into a false return instead
                // of being propagated.
                e.printStackTrace();
                result = false;
            }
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
            // Exceptions from interrupting are printed and swallowed, so this call never throws.
            mHttpGet.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "interrupt() end");
    }
}
