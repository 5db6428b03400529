/*
 * Sends a key press to the peer in info, using the integer key code in the field Key of a JSON
 * object param. For example, {"Key":4} passes 4 to key().
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 模拟按键
 */
public class Key extends Action {
	private static final String TAG = Key.class.getSimpleName();

	/**
	 * Null protocolManager or info, or a null or empty param, yields false without parsing.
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
	        	// optInt does not throw. A missing or non-numeric Key yields 0, so key() is still
	        	// called with 0 instead of the action failing.
	        	int key = personObject.optInt("Key");
	        	result = protocolManager.key(info, key);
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
