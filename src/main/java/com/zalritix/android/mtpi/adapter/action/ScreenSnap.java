/*
 * Asks the ProtocolManager to request a screen capture from the peer in info. param is ignored.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 截屏 ，管控端发送
 */
public class ScreenSnap extends Action {
	private static final String TAG = ScreenSnap.class.getSimpleName();

	/**
	 * Returns false for a null protocolManager or info, or when screenSnap throws. Otherwise it
	 * returns screenSnap's own boolean.
	 */
	@Override
	public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
		Log.d(TAG, "_execute() start");
		boolean result = false;
		if(null == protocolManager || null == info){
			Log.e(TAG, "_execute(): protocolManager or info is null!");
        } else {
        	try {
        		result = protocolManager.screenSnap(info);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
        }
		Log.d(TAG, "_execute() end");
		return result;
	}
}
