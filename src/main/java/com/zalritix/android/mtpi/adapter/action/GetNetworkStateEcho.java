/*
 * Tells the peer in info whether the network is reachable, using the boolean field
 * networkAvailable of a JSON object param such as {"networkAvailable":true}. Unlike the other
 * parsing actions here, the guard does not test param, so any problem with it shows up as an
 * exception during parsing.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 通知客户端获取到的网络状态,是否可访问外网
 */
public class GetNetworkStateEcho extends Action {
    private static final String TAG = GetNetworkStateEcho.class.getSimpleName();

    /**
     * A null or empty param, JSON that is not an object, or a missing networkAvailable field all
     * throw inside the try. The single catch turns each of these into false.
     */
    @Override
    public boolean _execute(ProtocolManager protocolManager, DeviceInfo info, String param) {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        if (null == protocolManager || null == info) {
            Log.e(TAG, "_execute(): protocolManager or info is null!");
        } else {
            try {
                JSONTokener jsonParser = new JSONTokener(param);
                // 此时还未进入文档第一个大括号,直接调用nextValue可以按照json的规则解析定义的json格式
                // 如果有多个{}时,不可调用此方法来解析
                JSONObject personObject = (JSONObject) jsonParser.nextValue();
                boolean networkAvailable = personObject.getBoolean("networkAvailable");
                result = protocolManager.getNetworkStateEcho(info, networkAvailable);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        Log.d(TAG, "_execute() end");
        return result;
    }
}
