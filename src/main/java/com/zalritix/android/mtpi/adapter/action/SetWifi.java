/*
 * Parses Wi-Fi credentials from a JSON parameter and forwards them, with the device description,
 * to the protocol manager's setWifi. It returns that call's result, or false on any failure.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SetWifi extends Action
{

    /** TAG */
    private static final String TAG = SetWifi.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        // Only pm and deviceInfo are checked here; a null or empty param reaches the parser, and
        // whatever it throws is caught below and yields false.
        if (pm != null && deviceInfo != null)
        {
            JSONTokener jsonParser;
            try
            {
                jsonParser = new JSONTokener(param);
                JSONObject object = (JSONObject)jsonParser.nextValue();
                // getString and getInt throw when a key is missing, so "Ssid", "Password" and
                // "Security_type" are all required; one absent key skips the setWifi call.
                String ssid = object.getString("Ssid");
                String password = object.getString("Password");
                int security_type = object.getInt("Security_type");
                result = pm.setWifi(deviceInfo, ssid, password, security_type);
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
