/*
 * Owns one datagram socket plus one receive thread per session, and is where every message is
 * built and parsed. Outgoing calls go through _message, then through _datagram for discovery or
 * through _send for sessions looked up by the peer's IP. Incoming datagrams and lines go through
 * _event to the callback. start must run before any datagram is sent. The tag set by setTag
 * applies to every send from any thread until it is changed.
 */
package com.zalritix.android.mtpi.adapter.protocol;

import android.util.Log;

import com.zalritix.android.mtpi.adapter.AdapterCallback;
import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.session.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The wire protocol between phone and TV box. Every message is one JSON object
 * {"Cmd", "Param", "Info" (the sender), "Tag"}: discovery goes by UDP datagram to
 * DISCOVERY_PORT of the discovery address (system property DISCOVERY_ADDRESS_PROPERTY, the LAN
 * broadcast address by default) and is answered to the sender; a session is a TCP connection to
 * SESSION_PORT carrying one message a line. A message received is handed to the callback as the
 * event "On" + Cmd with its Param, Info and Tag.
 */
public class ProtocolManager {
    private static final String TAG = ProtocolManager.class.getSimpleName();

    public static final String DISCOVERY_ADDRESS_PROPERTY = "mtpi.discovery.address";
    public static final String DEFAULT_DISCOVERY_ADDRESS = "255.255.255.255";
    public static final int DISCOVERY_PORT = 8866;
    public static final int SESSION_PORT = 8867;
    /**
     * Milliseconds that connect waits for the TCP connection.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    private final DeviceInfo mSelf;
    private final AdapterCallback mCallback;
    private final SessionManager mSessionManager;
    /**
     * Null until start succeeds. A _datagram before that throws inside its try and returns false.
     */
    private DatagramSocket mUdpSocket = null;
    /**
     * Volatile so a tag set on one thread is seen by sends on another.
     */
    private volatile String mTag = null;

    public ProtocolManager(DeviceInfo self, SessionManager sessionManager, AdapterCallback callback) {
        mSelf = self;
        mSessionManager = sessionManager;
        mCallback = callback;
    }

    /** opens the datagram socket that discovery goes out of and its answers come back to */
    public boolean start() {
        try {
            // Bound to an ephemeral port, so answers come back to whatever port the peer saw.
            // setBroadcast allows sending to the default broadcast address.
            mUdpSocket = new DatagramSocket();
            mUdpSocket.setBroadcast(true);
        } catch (Exception e) {
            Log.e(TAG, "start() failed", e);
            return false;
        }
        // Held in a final local so the thread keeps reading the socket it started with, even if
        // start runs again.
        final DatagramSocket socket = mUdpSocket;
        new Thread("ProtocolManager-udp") {
            @Override
            public void run() {
                // The buffer is reused for every packet. Decoding stops at getLength, so bytes
                // left over from a longer earlier packet are ignored.
                byte[] buf = new byte[65536];
                // The loop ends through stop: closing the socket makes receive throw, the catch
                // sees the socket closed and logs nothing, and this check fails.
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        JSONObject message = new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
                        JSONObject info = message.optJSONObject("Info");
                        if (null == info) {
                            info = new JSONObject();
                        }
                        // The packet's source address and port replace whatever the sender
                        // claimed, so an echo sent to this Info goes back to the real sender.
                        info.put("Ip", packet.getAddress().getHostAddress());
                        info.put("Port", packet.getPort());
                        _event(message, info);
                    } catch (Exception e) {
                        if (!socket.isClosed()) {
                            Log.w(TAG, "udp receive failed", e);
                        }
                    }
                }
            }
        }.start();
        return true;
    }

    public void stop() {
        if (null != mUdpSocket) {
            mUdpSocket.close();
        }
        mSessionManager.closeAll();
    }

    /** the tag the next messages carry */
    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Runs on the UDP thread or a session thread, so the callback can be entered from several
     * threads at once.
     */
    private void _event(JSONObject message, JSONObject info) throws JSONException {
        String cmd = message.getString("Cmd");
        String event;
        // Three commands get fixed event names. Every other Cmd becomes "On" plus the Cmd: Key
        // gives OnKey and ConnectEcho gives OnConnectEcho.
        if ("DownLoadApk".equals(cmd)) {
            event = "onDownLoadApk";
        } else if ("UnInstallApk".equals(cmd)) {
            event = "onInstallApk";
        } else if ("SetWifi".equals(cmd)) {
            event = "onSetWifi";
        } else {
            event = "On" + cmd;
        }
        JSONObject json = new JSONObject();
        json.put("Event", event);
        // Param is passed on as an object but Info as a JSON string, so receivers must parse Info
        // again. A missing Tag becomes an empty string.
        json.put("Param", message.optJSONObject("Param") == null ? new JSONObject() : message.optJSONObject("Param"));
        json.put("Info", info.toString());
        json.put("Tag", message.optString("Tag"));
        mCallback.event(json.toString());
    }

    /**
     * Every outgoing message carries this device's Info, and carries Tag only while one is set. A
     * null param becomes an empty object.
     */
    private String _message(String cmd, JSONObject param) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("Cmd", cmd);
        message.put("Param", null == param ? new JSONObject() : param);
        message.put("Info", mSelf.toJson());
        if (null != mTag) {
            message.put("Tag", mTag);
        }
        return message.toString();
    }

    /**
     * Resolves host on every call, so a host name can mean a lookup on the caller's thread. Any
     * failure, including a message too large for one datagram, returns false.
     */
    private boolean _datagram(String host, int port, String cmd, JSONObject param) {
        try {
            byte[] data = _message(cmd, param).getBytes("UTF-8");
            mUdpSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            return true;
        } catch (Exception e) {
            Log.e(TAG, cmd + " send failed", e);
            return false;
        }
    }

    /**
     * Sessions are keyed by IP alone, and the port in info is ignored. Without an open session
     * nothing is sent and the result is false.
     */
    private boolean _send(DeviceInfo info, String cmd, JSONObject param) {
        SessionManager.Session session = mSessionManager.getSession(info.getIp());
        if (null == session) {
            Log.e(TAG, cmd + ": no session with " + info.getIp());
            return false;
        }
        try {
            return session.send(_message(cmd, param));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Takes alternating keys and values: _param("Key", 3) gives {"Key":3}. A null value leaves its
     * key out. A NaN or infinite double makes put fail, which surfaces as
     * IllegalArgumentException.
     */
    private static JSONObject _param(Object... keyValues) {
        JSONObject param = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                param.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return param;
    }

    public boolean deviceDiscovery() {
        // The system property can send discovery to another address, such as one known host,
        // instead of broadcasting.
        String address = System.getProperty(DISCOVERY_ADDRESS_PROPERTY, DEFAULT_DISCOVERY_ADDRESS);
        return _datagram(address, DISCOVERY_PORT, "DeviceDiscovery", null);
    }

    public boolean deviceDiscoveryEcho(DeviceInfo info, DeviceDescription description) {
        try {
            // Answers to the IP and port in info, which for a received DeviceDiscovery are the
            // packet's source. The reply carries the full description, not just DeviceInfo.
            return _datagram(info.getIp(), info.getPort(), "DeviceDiscoveryEcho",
                    _param("Description", description.toJson()));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Opens a session with the device and sends the login; the device answers ConnectEcho.
     */
    public boolean connect(final DeviceInfo info, String name, String password) {
        // The session is registered before the reader starts and before the login is sent, so
        // _send below finds it. addSession also makes this peer the current one and closes any
        // older session to the same IP.
        final SessionManager.Session session;
        try {
            Socket socket = new Socket();
            // Blocks the caller for up to CONNECT_TIMEOUT. A refusal or a timeout returns false
            // and leaves the session table unchanged.
            socket.connect(new InetSocketAddress(info.getIp(), SESSION_PORT), CONNECT_TIMEOUT);
            session = new SessionManager.Session(info, socket);
        } catch (Exception e) {
            Log.e(TAG, "connect() to " + info.getIp() + " failed", e);
            return false;
        }
        mSessionManager.addSession(session);
        new Thread("ProtocolManager-session") {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            session.mSocket.getInputStream(), "UTF-8"));
                    // One JSON object per line. A malformed line throws and ends the whole
                    // session, not just that message.
                    for (String line; (line = reader.readLine()) != null;) {
                        JSONObject message = new JSONObject(line);
                        JSONObject peer = message.optJSONObject("Info");
                        if (null == peer) {
                            peer = new JSONObject();
                        }
                        // Only Ip is replaced with the connected address; the rest of Info stays
                        // as the peer sent it.
                        peer.put("Ip", info.getIp());
                        _event(message, peer);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "session with " + info.getIp() + " ended", e);
                }
                // Reached on any ending, clean or not. removeSession acts only while the table
                // still maps this IP to this session, so a newer connection to the same IP is left
                // alone.
                mSessionManager.removeSession(session);
                try {
                    JSONObject json = new JSONObject();
                    // OnDisconnect carries only Event and Info, with no Param or Tag, unlike the
                    // events built in _event.
                    json.put("Event", "OnDisconnect");
                    json.put("Info", info.toJson().toString());
                    mCallback.event(json.toString());
                } catch (JSONException e) {
                    Log.w(TAG, "disconnect event failed", e);
                }
            }
        }.start();
        // False here only means the login line was not written. The session stays registered until
        // its reader thread ends.
        return _send(info, "Connect", _param("Name", name, "Password", password));
    }

    public boolean connectEcho(DeviceInfo info, boolean result, String host) {
        return _send(info, "ConnectEcho", _param("Result", result, "Host", host));
    }

    public boolean disconnect(DeviceInfo info) {
        // Sends first, then closes the socket. Closing makes the reader thread end, and that
        // thread removes the session and raises OnDisconnect.
        boolean result = _send(info, "Disconnect", null);
        SessionManager.Session session = mSessionManager.getSession(info.getIp());
        if (null != session) {
            session.close();
        }
        return result;
    }

    public boolean key(DeviceInfo info, int key) {
        return _send(info, "Key", _param("Key", key));
    }

    /** the wire names the touch type "Event" */
    public boolean touch(DeviceInfo info, int type, double x, double y) {
        return _send(info, "Touch", _param("Event", type, "X", x, "Y", y));
    }

    /** the wire names the sensor event "Type" */
    public boolean sensor(DeviceInfo info, int event, double x, double y, double z) {
        return _send(info, "Sensor", _param("Type", event, "X", x, "Y", y, "Z", z));
    }

    public boolean getAppList(DeviceInfo info) {
        return _send(info, "GetAppList", null);
    }

    public boolean getAppListEcho(DeviceInfo info, String data) {
        return _send(info, "GetAppListEcho", _param("Data", data));
    }

    public boolean startApp(DeviceInfo info, String packName) {
        return _send(info, "StartApp", _param("PackName", packName));
    }

    public boolean stopApp(DeviceInfo info, String packName) {
        return _send(info, "StopApp", _param("PackName", packName));
    }

    public boolean downLoadApk(DeviceInfo info, String apkPath) {
        return _send(info, "DownLoadApk", _param("ApkPath", apkPath));
    }

    public boolean unInstallApk(DeviceInfo info, String packName) {
        return _send(info, "UnInstallApk", _param("PackName", packName));
    }

    public boolean setDesktop(DeviceInfo info, String url) {
        return _send(info, "SetDesktop", _param("Url", url));
    }

    public boolean screenSnap(DeviceInfo info) {
        return _send(info, "ScreenSnap", null);
    }

    public boolean screenSnapEcho(DeviceInfo info, String url) {
        return _send(info, "ScreenSnapEcho", _param("Url", url));
    }

    public boolean getNetworkState(DeviceInfo info) {
        return _send(info, "GetNetworkState", null);
    }

    public boolean getNetworkStateEcho(DeviceInfo info, boolean networkAvailable) {
        // Keys such as networkAvailable, isConfirm, setWifiResult and Security_type are written
        // exactly as shown, and receivers must match that spelling.
        return _send(info, "GetNetworkStateEcho", _param("networkAvailable", networkAvailable));
    }

    public boolean setWifi(DeviceInfo info, String ssid, String password, int securityType) {
        return _send(info, "SetWifi", _param("Ssid", ssid, "Password", password, "Security_type", securityType));
    }

    public boolean setWifiConfirm(DeviceInfo info, boolean isConfirm) {
        return _send(info, "SetWifiConfirm", _param("isConfirm", isConfirm));
    }

    public boolean setWifiEcho(DeviceInfo info, int setWifiResult) {
        return _send(info, "SetWifiEcho", _param("setWifiResult", setWifiResult));
    }

    public boolean setRotation(DeviceInfo info, int degrees) {
        return _send(info, "SetRotation", _param("Degrees", degrees));
    }

    public boolean showPix(DeviceInfo info, String url, boolean state) {
        return _send(info, "ShowPix", _param("Url", url, "State", state));
    }

    public boolean showVideo(DeviceInfo info, String url, String name, int time, boolean state) {
        return _send(info, "ShowVideo", _param("Url", url, "Name", name, "Time", time, "State", state));
    }

    public boolean showVideoEcho(DeviceInfo info, String name, int time) {
        return _send(info, "ShowVideoEcho", _param("Name", name, "Time", time));
    }

    public boolean showAudio(DeviceInfo info, String url, String name, String artist, String album, int time,
            boolean state) {
        return _send(info, "ShowAudio", _param("Url", url, "Name", name, "Artist", artist, "Album", album,
                "Time", time, "State", state));
    }

    public boolean showAudioEcho(DeviceInfo info, String name, int time) {
        return _send(info, "ShowAudioEcho", _param("Name", name, "Time", time));
    }

    public boolean playStart(DeviceInfo info) {
        return _send(info, "PlayStart", null);
    }

    public boolean playPause(DeviceInfo info) {
        return _send(info, "PlayPause", null);
    }

    public boolean playStop(DeviceInfo info) {
        return _send(info, "PlayStop", null);
    }

    public boolean playNext(DeviceInfo info) {
        return _send(info, "PlayNext", null);
    }

    public boolean playPrevious(DeviceInfo info) {
        return _send(info, "PlayPrevious", null);
    }

    public boolean playSeek(DeviceInfo info, int time) {
        return _send(info, "PlaySeek", _param("Time", time));
    }

    public boolean getPlayerState(DeviceInfo info) {
        return _send(info, "GetPlayerState", null);
    }

    public boolean getPlayerStateEcho(DeviceInfo info, int state) {
        return _send(info, "GetPlayerStateEcho", _param("State", state));
    }

    public boolean getSeek(DeviceInfo info) {
        return _send(info, "GetSeek", null);
    }

    public boolean getSeekEcho(DeviceInfo info, int time) {
        return _send(info, "GetSeekEcho", _param("Time", time));
    }
}
