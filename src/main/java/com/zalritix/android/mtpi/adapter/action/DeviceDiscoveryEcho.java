/*
 * Answers a discovery request by sending this adapter's own device description to the peer in info
 * through the ProtocolManager. The param string is ignored, and the description is read from
 * Adapter's shared device info on every call, so it reflects whatever that holds at that moment.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.Adapter;
import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 通知回应反控设备自己的信息
 */
public class DeviceDiscoveryEcho extends Action {
    private static final String TAG = DeviceDiscoveryEcho.class.getSimpleName();

    /**
     * Returns false without contacting the peer when protocolManager or info is null. Otherwise it
     * returns deviceDiscoveryEcho's result, or false if reading Adapter's device info or sending
     * throws.
     */
    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        if (null == protocolManager || null == info) {
            Log.e(TAG, "_execute(): protocolManager or info is null!");
        } else {
            try {
                DeviceDescription deviceDescription = Adapter.getDeviceInfo().getDeviceDescription();
                result = protocolManager.deviceDiscoveryEcho(info, deviceDescription);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        Log.d(TAG, "_execute() end");
        return result;
    }
}
