/*
 * Reports a video name and time from a JSON parameter through the protocol manager's showVideoEcho
 * and returns that call's result. It returns false when pm or param is missing or when parsing
 * fails.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShowVideoEcho extends Action
{

    /** TAG */
    private static final String TAG = ShowVideoEcho.class.getSimpleName();

    @Override
    public boolean _execute(ProtocolManager pm, DeviceInfo deviceInfo, String param)
    {
        Log.d(TAG, "_execute() start");
        boolean result = false;
        // deviceInfo is not part of this condition, so a null device description is passed on to
        // showVideoEcho as it is.
        if (pm != null && param != null && param.length() > 0)
        {
            JSONTokener jsonParser;
            JSONObject jsonObject;
            try
            {
                jsonParser = new JSONTokener(param);
                jsonObject = (JSONObject)jsonParser.nextValue();
                // Both "Name" and "Time" are required; for example {"Name":"clip"} without "Time"
                // throws at getInt and the method returns false.
                String name = jsonObject.getString("Name");
                int time = jsonObject.getInt("Time");
                result = pm.showVideoEcho(deviceInfo, name, time);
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
