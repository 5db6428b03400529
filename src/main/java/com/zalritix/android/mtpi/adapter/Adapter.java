/*
 * Builds this device's DeviceInfo and a ProtocolManager in start, then turns each action JSON into
 * an Action subclass loaded by reflection and runs it against that manager. The DeviceInfo, the
 * session table and the reported media state are static, so every Adapter shares them. The
 * ProtocolManager belongs to one instance, so start must run before action, and stop must be
 * called on the same object.
 */
package com.zalritix.android.mtpi.adapter;

import android.content.Context;
import android.util.Log;

import com.zalritix.android.mtpi.adapter.action.Action;
import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.protocol.ProtocolManager;
import com.zalritix.android.mtpi.adapter.session.SessionManager;

import org.json.JSONObject;

/**
 * Runs actions: {"Action": name of a class in adapter.action, "Param", "Info" (the device it is
 * for; the current session's device when absent), "Tag"}. What peers send comes back through the
 * AdapterCallback.
 */
public class Adapter {
    private static final String TAG = Adapter.class.getSimpleName();
    /**
     * Prefix for reflection: an Action value of "Connect" becomes the fully qualified name of the
     * Connect class in Action's package.
     */
    private static final String ACTION_PACKAGE = Action.class.getPackage().getName() + ".";

    private static DeviceInfo sDeviceInfo = null;
    private static final SessionManager sSessionManager = new SessionManager();

    /** what this device plays, as the media setters last reported it */
    private static String sMediaName = null;
    private static String sMediaUrl = null;
    private static int sMediaDuration = 0;
    private static int sMediaPlayerState = 0;
    private static int sSeek = 0;

    private ProtocolManager mProtocolManager = null;

    public static DeviceInfo getDeviceInfo() {
        return sDeviceInfo;
    }

    public static SessionManager getSessionManager() {
        return sSessionManager;
    }

    public static void setMediaName(String name) {
        sMediaName = name;
    }

    public static void setMediaDuration(int duration) {
        sMediaDuration = duration;
    }

    public static void setMediaPlayerState(int state) {
        sMediaPlayerState = state;
    }

    public static void setMediaUrl(String url) {
        sMediaUrl = url;
    }

    public static void setSeek(int seek) {
        sSeek = seek;
    }

    public boolean start(Context context, DeviceDescription description, AdapterCallback callback) {
        Log.d(TAG, "start() start");
        // Replaces the shared DeviceInfo on every start; getDeviceInfo returns null until the
        // first start.
        sDeviceInfo = new DeviceInfo(description);
        mProtocolManager = new ProtocolManager(sDeviceInfo, sSessionManager, callback);
        // False means the datagram socket could not be opened. The manager is kept anyway, so stop
        // still closes its sessions.
        boolean result = mProtocolManager.start();
        Log.d(TAG, "start() end result=" + result);
        return result;
    }

    public void stop() {
        if (null != mProtocolManager) {
            mProtocolManager.stop();
        }
    }

    public boolean action(String data) {
        Log.d(TAG, "action()");
        try {
            JSONObject root = new JSONObject(data);
            String name = root.getString("Action");
            // Defaults to the peer of the session opened last. That is null while no session is
            // open, and Connect and ConnectEcho then return false.
            DeviceInfo info = sSessionManager.getCurrentDevice();
            String infoText = root.optString("Info");
            // optString gives an empty string for a missing Info, so only a non-empty Info
            // replaces the current device.
            if (infoText.length() > 0) {
                info = DeviceInfo.fromJson(new JSONObject(infoText));
            }
            // An unknown name, or a class that is not an Action, throws here and ends in the catch
            // as false. So does a call before start, because the manager is then null.
            Action action = (Action) Class.forName(ACTION_PACKAGE + name).newInstance();
            // Set on the shared manager before execution so the message this action sends carries
            // it. An absent Tag resets it to null, which leaves Tag out of outgoing messages.
            mProtocolManager.setTag(root.has("Tag") ? root.optString("Tag") : null);
            return action._execute(mProtocolManager, info, root.optString("Param"));
        } catch (Exception e) {
            Log.e(TAG, "action() failed", e);
            return false;
        }
    }
}
