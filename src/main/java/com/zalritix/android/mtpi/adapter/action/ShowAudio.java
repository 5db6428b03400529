/*
 * Extracts an audio track's address, tags, time and state from a JSON parameter and passes them to
 * the protocol manager's showAudio for the given device. All six keys are read with strict
 * getters, so the call is made only when every one is present and convertible; otherwise the
 * method returns false.
 */
package com.zalritix.android.mtpi.adapter.action;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShowAudio extends Action
{

    /** TAG */
    private static final String TAG = ShowAudio.class.getSimpleName();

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
                String url = jsonObject.getString("Url");
                String name = jsonObject.getString("Name");
                String artist = jsonObject.getString("Artist");
                String album = jsonObject.getString("Album");
                // getInt throws when "Time" cannot be read as a number, e.g. "Time":"abc" raises
                // JSONException, so showAudio is never reached and false is returned.
                int time = jsonObject.getInt("Time");
                boolean state = jsonObject.getBoolean("State");
                result = pm.showAudio(deviceInfo, url, name, artist, album, time, state);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                result = false;
            }
            catch (Exception e)
            {
                // Catches failures that are not JSONException, such as the earlier cast when param
                // is a JSON array or a bare value.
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
