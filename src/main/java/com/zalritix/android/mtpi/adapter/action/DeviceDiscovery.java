/*
 * Sends the discovery datagram. It ignores info and param, so it works before any session exists.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * Asks the devices on the network to answer with their description.
 */
public class DeviceDiscovery extends Action {
    private static final String TAG = DeviceDiscovery.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        // The short-circuit keeps a null manager from being called and reports that case as false.
        boolean result = null != protocolManager && protocolManager.deviceDiscovery();
        Log.d(TAG, "_execute() end");
        return result;
    }
}
