/*
 * Reads a track name and time from a JSON parameter and reports them for the given device through
 * the protocol manager's showAudioEcho, returning its result. A missing argument, an empty param,
 * an absent key or any exception gives false.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShowAudioEcho extends Action
{

    /** TAG */
    private static final String TAG = ShowAudioEcho.class.getSimpleName();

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
                String name = jsonObject.getString("Name");
                // "Time" must be present and numeric; a decimal such as 12.7 is truncated to 12 by
                // getInt.
                int time = jsonObject.getInt("Time");
                result = pm.showAudioEcho(deviceInfo, name, time);
            }
            catch (JSONException e)
            {
                // Both catch branches end the same way, so the caller sees only false without
                // knowing which key or step failed.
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
