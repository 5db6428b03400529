/*
 * Passes a picture's address and a show state, both read from a JSON parameter, to the protocol
 * manager's showPix for the given device and returns that call's result. Input is checked first
 * and parsing failures are caught, so each failure path returns false instead of throwing.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShowPix extends Action
{

    /** TAG */
    private static final String TAG = ShowPix.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        // An empty string fails this check just as null does; it is logged as an error and pm is
        // not called.
        if (pm != null && deviceInfo != null && param != null && param.length() > 0)
        {
            JSONTokener jsonParser;
            JSONObject jsonObject;
            try
            {
                jsonParser = new JSONTokener(param);
                jsonObject = (JSONObject)jsonParser.nextValue();
                String url = jsonObject.getString("Url");
                // getBoolean also accepts the strings "true" and "false" in any letter case, but
                // any other value for "State" throws and stops the call.
                boolean state = jsonObject.getBoolean("State");
                result = pm.showPix(deviceInfo, url, state);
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
