/*
 * Asks the ProtocolManager to request the app list from the peer in info. param is ignored, so no
 * payload is parsed.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 获取支持反控的app列表
 */
public class GetAppList extends Action {
    private static final String TAG = GetAppList.class.getSimpleName();

    /**
     * Only protocolManager and info are checked, so a null or empty param still goes ahead. The
     * result is getAppList's return value, or false on null input or any exception.
     */
    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        if (null == protocolManager || null == info) {
            Log.e(TAG, "_execute(): protocolManager or info or param is null!");
        } else {
            try {
                result = protocolManager.getAppList(info);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        Log.d(TAG, "_execute() end");
        return result;
    }
}
