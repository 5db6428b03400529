/*
 * Sends a touch event, read from a JSON parameter as a type plus X and Y coordinates, to the
 * protocol manager's touch for the given device. It returns that call's result; missing input or
 * an exception gives false.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Touch extends Action
{

    /** TAG */
    private static final String TAG = Touch.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        if (pm != null && deviceInfo != null && param != null && param.length() > 0)
        {
            JSONTokener jsonParser;
            JSONObject jsonObject;
            try
            {
                jsonParser = new JSONTokener(param);
                jsonObject = (JSONObject)jsonParser.nextValue();
                // All three keys use lenient getters, so absent values do not fail: a missing
                // "Type" becomes 0, and a missing "X" or "Y" becomes NaN, which is still
                // forwarded.
                int type = jsonObject.optInt("Type");
                // For example, {"Type":1,"X":0.5} sends type 1, x 0.5 and y NaN.
                double x = jsonObject.optDouble("X");
                double y = jsonObject.optDouble("Y");
                result = pm.touch(deviceInfo, type, x, y);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                result = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
        }
        else
        {
            Log.e(TAG, "_execute(): protocolManager or info or param is null!");
        }
        Log.d(TAG, "_execute() end");
        return result;
    }
}
