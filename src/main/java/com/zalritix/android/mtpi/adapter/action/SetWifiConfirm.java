/*
 * Forwards a yes/no confirmation, read from a JSON parameter, to the protocol manager's
 * setWifiConfirm for the given device. It returns that call's result, or false on any failure.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SetWifiConfirm extends Action
{

    /** TAG */
    private static final String TAG = SetWifiConfirm.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        // param itself is not checked; a null, empty or non-object value fails during parsing or
        // the cast and is caught below.
        if (pm != null && deviceInfo != null)
        {
            JSONTokener jsonParser;
            try
            {
                jsonParser = new JSONTokener(param);
                JSONObject object = (JSONObject)jsonParser.nextValue();
                // optBoolean gives false when "isConfirm" is missing, so a "{}" parameter sends a
                // refusal rather than failing.
                boolean isConfirm = object.optBoolean("isConfirm");
                result = pm.setWifiConfirm(deviceInfo, isConfirm);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        else
        {
            Log.e(TAG, "_execute(): protocolManager or info is null!");
        }
        Log.d(TAG, "_execute() end");
        return result;
    }

}
