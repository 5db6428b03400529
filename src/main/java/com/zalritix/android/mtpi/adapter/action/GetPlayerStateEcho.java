/*
 * Reports a player state code to the peer in info, taken from the integer field State of a JSON
 * object param such as {"State":2}. The number is passed on as it is; what each code means is not
 * defined here.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 通知客户端获取到的播放器状态
 */
public class GetPlayerStateEcho extends Action {
    private static final String TAG = GetPlayerStateEcho.class.getSimpleName();

    /**
     * Null protocolManager or info, or a null or empty param, returns false before any parsing is
     * tried.
     */
    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        if (null == protocolManager || null == info || null == param || 0 >= param.length()) {
            Log.e(TAG, "_execute(): protocolManager or info or param is null!");
        } else {
            try {
                JSONTokener jsonParser = new JSONTokener(param);
                // 此时还未进入文档第一个大括号,直接调用nextValue可以按照json的规则解析定义的json格式
                // 如果有多个{}时,不可调用此方法来解析
                JSONObject personObject = (JSONObject) jsonParser.nextValue();
                // 播放器状态
                int time = personObject.getInt("State");
                // Reached only when State was present and numeric, since getInt throws otherwise.
                // A fractional value such as 2.9 is cut to 2.
                result = protocolManager.getPlayerStateEcho(info, time);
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
