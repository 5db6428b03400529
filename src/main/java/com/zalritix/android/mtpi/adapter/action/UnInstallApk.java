/*
 * Uninstalls a package named in a JSON parameter by forwarding the name and the device description
 * to the protocol manager's unInstallApk. It returns that call's result, or false on any failure.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UnInstallApk extends Action
{

    /** TAG */
    private static final String TAG = UnInstallApk.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        // The guard needs pm, deviceInfo and a non-empty param; if any is missing, the error is
        // logged and false is returned without parsing.
        if (pm != null && deviceInfo != null && param != null && param.length() > 0)
        {
            JSONTokener jsonParser;
            JSONObject jsonObject;
            try
            {
                jsonParser = new JSONTokener(param);
                jsonObject = (JSONObject)jsonParser.nextValue();
                // "PackName" must be present; parse and lookup errors are caught below and
                // reported only as stack traces.
                String packName = jsonObject.getString("PackName");
                result = pm.unInstallApk(deviceInfo, packName);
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
