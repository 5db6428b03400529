/*
 * Reads a Wi-Fi result code from a JSON parameter and reports it, with the device description,
 * through the protocol manager's setWifiEcho. The call is made only when pm, deviceInfo and a
 * non-empty param are all present; otherwise, or on any exception, the method returns false.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SetWifiEcho extends Action
{

    /** TAG */
    private static final String TAG = SetWifiEcho.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        // Records each of the three checks separately, since the error message in the else branch
        // does not say which one failed.
        Log.d(TAG, "(protocolManager != null)" + ":" + (pm != null) + "&& (info != null):"
                + ((deviceInfo != null)) + "" + " && (param != null)" + ":" + (param != null));
        boolean result = false;
        if (pm != null && deviceInfo != null && param != null && param.length() > 0)
        {
            JSONTokener jsonParser;
            try
            {
                jsonParser = new JSONTokener(param);
                JSONObject object = (JSONObject)jsonParser.nextValue();
                // A missing or non-numeric "setWifiResult" becomes 0 through optInt and is still
                // forwarded.
                int setWifiResult = object.optInt("setWifiResult");
                result = pm.setWifiEcho(deviceInfo, setWifiResult);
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
            Log.e(TAG, "_execute(): protocolManager is null!");
        }
        Log.d(TAG, "_execute() end");
        return result;
    }

}
