/*
 * Sends the peer in info the location of a captured screenshot, read from the string field Url of
 * a JSON object param. The location is forwarded to screenSnapEcho untouched.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 通知客户端截屏信息
 */
public class ScreenSnapEcho extends Action {
	private static final String TAG = ScreenSnapEcho.class.getSimpleName();

	/**
	 * Null protocolManager or info, or a null or empty param, is rejected before parsing and
	 * returns false.
	 */
	@Override
	public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
		Log.d(TAG, "_execute() start");
		boolean result = false;
		if(null == protocolManager || null == info || null == param || 0 >= param.length()){
			Log.e(TAG, "_execute(): protocolManager or info is null!");
        } else {
        	try {
        		JSONTokener jsonParser = new JSONTokener(param);
        		// 此时还未进入文档第一个大括号,直接调用nextValue可以按照json的规则解析定义的json格式
        		// 如果有多个{}时,不可调用此方法来解析
        		JSONObject personObject = (JSONObject) jsonParser.nextValue();
        		// 截屏图片存放路径
        		String url = personObject.getString("Url");
        		// Called only when Url was present. Without it, getString throws and the result
        		// stays false.
        		result = protocolManager.screenSnapEcho(info, url);
        	} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				// Covers the ClassCastException raised when param parses to an array or a bare
				// value instead of an object.
				e.printStackTrace();
				result = false;
			}
        }
		Log.d(TAG, "_execute() end");
		return result;
	}
}
