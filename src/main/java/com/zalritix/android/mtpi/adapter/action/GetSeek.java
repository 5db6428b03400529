/*
 * Asks the ProtocolManager to query the current playback position of the peer in info. No param is
 * read.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

/**
 * 获取当前视填播放到的时间点，管控端发送
 */
public class GetSeek extends Action {
	private static final String TAG = GetSeek.class.getSimpleName();

	/**
	 * Returns false for a null protocolManager or info, or when getSeek throws. Otherwise it
	 * returns getSeek's own result.
	 */
	@Override
	public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
		Log.d(TAG, "_execute() start");
		boolean result = false;
		if(null == protocolManager || null == info){
			Log.e(TAG, "_execute(): protocolManager or info is null!");
        } else {
        	try {
	        	result = protocolManager.getSeek(info);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
        }
		Log.d(TAG, "_execute() end");
		return result;
	}
}
