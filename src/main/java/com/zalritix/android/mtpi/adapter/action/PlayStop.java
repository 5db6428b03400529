/*
 * Asks the ProtocolManager to stop playback on the peer in info. No param is read.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 停止播放，管控端发送
 */
public class PlayStop extends Action {
	private static final String TAG = PlayStop.class.getSimpleName();

	/**
	 * A null protocolManager or info gives false, as does any exception from playStop. Otherwise
	 * playStop's result is returned.
	 */
	@Override
	public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
		Log.d(TAG, "_execute() start");
		boolean result = false;
		if(null == protocolManager || null == info){
			Log.e(TAG, "_execute(): protocolManager or info or param is null!");
        } else {
        	try {
        		result = protocolManager.playStop(info);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
        }
		Log.d(TAG, "_execute() end");
		return result;
	}
}
