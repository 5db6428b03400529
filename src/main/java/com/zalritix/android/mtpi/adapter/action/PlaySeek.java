/*
 * Moves playback on the peer in info to a position given by the integer field Time of a JSON
 * object param, such as {"Time":120}. The number is handed to playSeek as it is.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 播放快进快退到指定的时间
 */
public class PlaySeek extends Action {
	private static final String TAG = PlaySeek.class.getSimpleName();

	/**
	 * Null or empty input fails fast. A param like {"Time":"abc"} makes getInt throw
	 * JSONException, and a param like [120] fails the cast. Both cases return false.
	 */
	@Override
	public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
		Log.d(TAG, "_execute() start");
		boolean result = false;
		if(null == protocolManager || null == info || null == param || 0 >= param.length()){
			Log.e(TAG, "_execute(): protocolManager or info or param is null!");
        } else {
        	try {
        		JSONTokener jsonParser = new JSONTokener(param);
        		// 此时还未进入文档第一个大括号,直接调用nextValue可以按照json的规则解析定义的json格式
        		// 如果有多个{}时,不可调用此方法来解析
        		JSONObject personObject = (JSONObject) jsonParser.nextValue();
        		// 播放时间
        		int time = personObject.getInt("Time");
	        	result = protocolManager.playSeek(info, time);
        	} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
        }
		Log.d(TAG, "_execute() end");
		return result;
	}
}
