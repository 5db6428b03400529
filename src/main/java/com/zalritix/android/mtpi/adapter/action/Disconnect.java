/*
 * Asks the ProtocolManager to drop the connection to the peer in info and reports whether that
 * worked; param is not used.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 反控主动断开连接
 */
public class Disconnect extends Action {
    private static final String TAG = Disconnect.class.getSimpleName();

    /**
     * A null protocolManager or info is logged and gives false. Any exception thrown by disconnect
     * is printed and also turned into false, so it does not reach the caller.
     */
    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        if (null == protocolManager || null == info) {
            Log.e(TAG, "_execute(): protocolManager or info is null!");
        } else {
            try {
                result = protocolManager.disconnect(info);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        Log.d(TAG, "_execute() end");
        return result;
    }
}
