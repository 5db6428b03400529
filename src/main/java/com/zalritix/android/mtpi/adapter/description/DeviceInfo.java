/*
 * Identifies a peer by IP and port for ProtocolManager, which looks sessions up by IP alone. It
 * also travels as the Info object of every message. toJson and fromJson carry the address, name,
 * id, protocol and password flag, while the attached description, if any, stays local.
 */
package com.zalritix.android.mtpi.adapter.description;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device on the network as a peer sees it: its address and session port with what it described
 * of itself.
 */
public class DeviceInfo {
    public static final int PROTOCOL_MTPI = 1;

    private String mIp = null;
    private int mPort = 0;
    private String mName = null;
    private String mDeviceID = null;
    /**
     * Also the fallback in fromJson when Protocol is absent.
     */
    private int mProtocol = PROTOCOL_MTPI;
    private Object mExt = null;
    private boolean mPasswordFlag = false;
    private DeviceDescription mDeviceDescription = null;

    public DeviceInfo(String ip, int port, String name, String deviceID, boolean passwordFlag) {
        mIp = ip;
        mPort = port;
        mName = name;
        mDeviceID = deviceID;
        mPasswordFlag = passwordFlag;
    }

    /** this device: its own description */
    public DeviceInfo(DeviceDescription description) {
        // Port is 0 here. The IP is the description's local host as it is now, possibly null.
        this(description.getLocalHost(), 0, description.getName(), description.getDeviceID(),
                description.getPasswordFlag());
        mDeviceDescription = description;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    public String getName() {
        return mName;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public Object getExt() {
        return mExt;
    }

    public boolean getPasswordFlag() {
        return mPasswordFlag;
    }

    public DeviceDescription getDeviceDescription() {
        return mDeviceDescription;
    }

    /**
     * JSONObject.put leaves out a null IP, name or id, and fromJson then reads those missing
     * strings back as empty.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Ip", mIp);
        json.put("Port", mPort);
        json.put("Name", mName);
        json.put("DeviceID", mDeviceID);
        json.put("Protocol", mProtocol);
        json.put("PasswordFlag", mPasswordFlag);
        return json;
    }

    public static DeviceInfo fromJson(JSONObject json) {
        // Missing fields default to empty strings, port 0 and false. For example, {"Name":"tv"}
        // yields an empty IP, port 0, name tv and an empty id.
        DeviceInfo info = new DeviceInfo(json.optString("Ip"), json.optInt("Port"), json.optString("Name"),
                json.optString("DeviceID"), json.optBoolean("PasswordFlag"));
        info.mProtocol = json.optInt("Protocol", PROTOCOL_MTPI);
        return info;
    }
}
