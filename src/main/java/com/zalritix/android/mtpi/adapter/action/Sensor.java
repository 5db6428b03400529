/*
 * Forwards one sensor or touch event to the peer in info. It reads a JSON object param holding an
 * integer Event and the coordinates X, Y and Z as doubles, for example
 * {"Event":1,"X":0.5,"Y":1.0,"Z":0}.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 传感器处理,触摸事件,三维坐标
 */
public class Sensor extends Action {
	private static final String TAG = Sensor.class.getSimpleName();

	/**
	 * A null or empty param, or a null protocolManager or info, returns false before anything is
	 * parsed.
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
        		// All four fields are required. getInt and getDouble throw on a missing or
        		// non-numeric value, so a param without Z sends nothing and returns false.
        		int event = personObject.getInt("Event");
        		double x = personObject.getDouble("X");
        		double y = personObject.getDouble("Y");
        		double z = personObject.getDouble("Z");
	        	// Whole JSON numbers are accepted for the doubles, so "Z":0 arrives as 0.0.
	        	result = protocolManager.sensor(info, event, x, y, z);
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
