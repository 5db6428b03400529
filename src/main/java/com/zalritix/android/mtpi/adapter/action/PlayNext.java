/*
 * Asks the ProtocolManager to switch the peer in info to the next media item. param is not used.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 切换到下一个媒体资源，管控端发送
 */
public class PlayNext extends Action {
	private static final String TAG = PlayNext.class.getSimpleName();

	/**
	 * Returns false when protocolManager or info is null, or when playNext throws. Otherwise it
	 * returns playNext's result.
	 */
	@Override
	public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
		Log.d(TAG, "_execute() start");
		boolean result = false;
		if(null == protocolManager || null == info){
			Log.e(TAG, "_execute(): protocolManager or info or param is null!");
        } else {
        	try {
        		result = protocolManager.playNext(info);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
        }
		Log.d(TAG, "_execute() end");
		return result;
	}
}
