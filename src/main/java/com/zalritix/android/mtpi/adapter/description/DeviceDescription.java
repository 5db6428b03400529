/*
 * Holds this device's self-description and serializes it for discovery answers. All fields are
 * fixed at construction except the local host.
 */
package com.zalritix.android.mtpi.adapter.description;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a device says of itself on the network: its role (ROLE_SERVER for a TV box, ROLE_CLIENT
 * for a phone), name, id, screen, whether it asks for a password, and the host it hands to
 * connecting peers.
 */
public class DeviceDescription {
    public static final int ROLE_SERVER = 0;
    public static final int ROLE_CLIENT = 1;

    private int mRole = ROLE_CLIENT;
    private String mName = null;
    private String mDeviceID = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private boolean mPasswordFlag = false;
    /**
     * Set after construction. DeviceInfo(DeviceDescription) copies it as the device's IP at that
     * moment, so it must be set before Adapter.start.
     */
    private String mLocalHost = null;

    public DeviceDescription(int role, String name, String deviceID, int screenWidth, int screenHeight) {
        mRole = role;
        mName = name;
        mDeviceID = deviceID;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    public int getRole() {
        return mRole;
    }

    public String getName() {
        return mName;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public boolean getPasswordFlag() {
        return mPasswordFlag;
    }

    public String getLocalHost() {
        return mLocalHost;
    }

    public void setLocalHost(String localHost) {
        mLocalHost = localHost;
    }

    /**
     * The local host is not written; a receiving ProtocolManager fills the sender's Ip from the
     * packet instead. JSONObject.put drops a null name or id, so those keys are then absent.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Role", mRole);
        json.put("Name", mName);
        json.put("DeviceID", mDeviceID);
        json.put("Width", mScreenWidth);
        json.put("Height", mScreenHeight);
        json.put("PasswordFlag", mPasswordFlag);
        return json;
    }
}
