/*
 * Asks the ProtocolManager to query the player state of the peer in info. param is ignored.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 获取播放器状态，管控端发送
 */
public class GetPlayerState extends Action {
    private static final String TAG = GetPlayerState.class.getSimpleName();

    /**
     * Returns false when protocolManager or info is null, or when getPlayerState throws. Otherwise
     * it passes getPlayerState's own boolean back unchanged.
     */
    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        if (null == protocolManager || null == info) {
            Log.e(TAG, "_execute(): protocolManager or info is null!");
        } else {
            try {
                result = protocolManager.getPlayerState(info);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        Log.d(TAG, "_execute() end");
        return result;
    }
}
