/*
 * Reads Result and Host from the Param JSON and sends the ConnectEcho answer over the session
 * already open with the device.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONObject;

/**
 * Answers a peer's login: whether it succeeded and the host this device hands out.
 */
public class ConnectEcho extends Action {
    private static final String TAG = ConnectEcho.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        // info must name a device with an open session; without one the manager logs the problem
        // and returns false.
        if (null == protocolManager || null == info || null == param || 0 >= param.length()) {
            Log.e(TAG, "_execute(): protocolManager or info or param is null!");
        } else {
            try {
                JSONObject json = new JSONObject(param);
                // optBoolean turns a missing Result into false, so an incomplete answer reports a
                // failed login.
                result = protocolManager.connectEcho(info, json.optBoolean("Result"), json.optString("Host"));
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        Log.d(TAG, "_execute() end");
        return result;
    }
}
