/*
 * Estimates how far the server clock is from the device clock. getServerTime sends an asynchronous
 * GET to the clock address from ConstantValues. When the reply arrives, the callback hands the
 * offset to MainApplication.setCurrentChaZhi. getInstance lazily builds the one shared instance,
 * and serviceTime keeps the last server time parsed.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.application.MainApplication;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsync;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncCallback;
import com.zalritix.istouch.client.screenmoving.window.inter.ClockInfoInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockInfoUtil {
    private static final String TAG = ClockInfoUtil.class.getSimpleName();

    private static ClockInfoUtil clockInfoUtil = null;
    private ClockInfoInterface clockInfoInterface;
    private long serviceTime;

    private ClockInfoUtil() {
    }

    public static ClockInfoUtil getInstance() {
        if (clockInfoUtil == null) {
            clockInfoUtil = new ClockInfoUtil();
        }
        return clockInfoUtil;
    }

    /**
     * 获取差值
     */
    public void getServerTime() {
        // Taken before the request goes out so the callback can measure the round trip.
        final long requestTime = System.currentTimeMillis();
        String url = ConstantValues.getInstance().getOLYMPIC_CLOCK();
        HttpGetAsync getTime = new HttpGetAsync();
        getTime.start(new HttpGetAsyncCallback() {

            @Override
            public void onError(Exception error) {
                Log.i(TAG, "onError = " + error);
            }

            @Override
            public void onData(String data) {
                // An empty or null body is ignored and the previous offset stays.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(data);
                        if (json != null) {
                            // A reply without serviceTime, such as an error, throws and keeps
                            // the stored offset.
                            serviceTime = json.getLong("serviceTime");
                            long responseTime = System.currentTimeMillis();
                            // The midpoint of send and receive stands for the local moment the
                            // server read its clock, which splits the network delay in half.
                            // Example: request at 1000, reply at 1200 and serviceTime 5000 give a
                            // midpoint of 1100 and an offset of 3900.
                            long currentSystemTime = (requestTime + responseTime) / 2;
                            MainApplication.setCurrentChaZhi(serviceTime - currentSystemTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url, null);
    }

    public void setClockInfoInterface(ClockInfoInterface clockInfoInterface) {
        this.clockInfoInterface = clockInfoInterface;
    }

}
