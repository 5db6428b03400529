/*
 * Reads a rotation angle from a JSON parameter and passes it, with the device description, to the
 * protocol manager's setRotation, returning that call's result. A missing argument, a parse
 * failure or any exception gives false instead.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SetRotation extends Action
{

    /** TAG */
    private static final String TAG = SetRotation.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        // A null or empty param is rejected here, so the parser never sees it; only the error log
        // below records the reason.
        if (pm != null && deviceInfo != null && param != null && param.length() > 0)
        {
            JSONTokener jsonParser;
            JSONObject jsonObject;
            try
            {
                jsonParser = new JSONTokener(param);
                // A param whose top level is not an object, such as an array, fails this cast and
                // ends in the generic catch with false.
                jsonObject = (JSONObject)jsonParser.nextValue();
                // optInt gives 0 when "Degrees" is absent or not numeric, so such input still
                // sends a rotation of 0 rather than failing.
                int Rotation = jsonObject.optInt("Degrees");
                result = pm.setRotation(deviceInfo, Rotation);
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
