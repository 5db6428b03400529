package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the TV set-top box: speaks the wire protocol of the app's ProtocolManager (one JSON
 * message {"Cmd", "Param", "Info", "Tag"}: discovery by UDP datagram on port 8866, a session a line
 * each over TCP on port 8867). It answers discovery and login (with a password when one is set),
 * keeps a player (state, position), lists and starts its apps, joins Wi-Fi networks it knows the
 * password of, and fetches each medium it is sent to show, reporting what it got. Its settings are
 * in stubs/box/box.json.
 *
 * Run alone: java stubs.BoxServer
 */
public class BoxServer {
    public static final int DISCOVERY_PORT = 8866;
    public static final int SESSION_PORT = 8867;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private final JSONObject mConfig;
    private final DatagramSocket mUdp;
    private final ServerSocket mTcp;
    private volatile String mPassword = "";

    /** what the box was sent, for whoever runs it to look at */
    public final List<Integer> keys = Collections.synchronizedList(new ArrayList<Integer>());
    public final List<String> startedApps = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> wifiJoined = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    /** the last medium shown: its address, and the bytes fetched from it (null when it could not be had) */
    public volatile String mediaUrl = null;
    public volatile byte[] mediaBytes = null;

    private int mState = STATE_STOPPED;
    private long mPositionMs = 0;
    private long mPlayingSince = 0;
    private int mDurationMs = 0;

    public BoxServer() throws Exception {
        File dir = new File(System.getProperty("stubs.box.dir", "stubs/box"));
        mConfig = new JSONObject(new String(Files.readAllBytes(new File(dir, "box.json").toPath()), StandardCharsets.UTF_8));
        mUdp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), DISCOVERY_PORT));
        mTcp = new ServerSocket();
        mTcp.setReuseAddress(true);
        mTcp.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), SESSION_PORT));
    }

    /** a box that asks for this password at login; "" asks for none */
    public void setPassword(String password) {
        mPassword = password;
    }

    private final Thread mUdpThread = new Thread(this::discoveryLoop, "box-discovery");
    private final Thread mTcpThread = new Thread(this::acceptLoop, "box-sessions");

    public BoxServer start() {
        mUdpThread.setDaemon(true);
        mUdpThread.start();
        mTcpThread.setDaemon(true);
        mTcpThread.start();
        return this;
    }

    /** closes both ports, once their threads have let go of them */
    public void stop() throws Exception {
        mUdp.close();
        mTcp.close();
        mUdpThread.join();
        mTcpThread.join();
    }

    private JSONObject info() throws Exception {
        return new JSONObject().put("Name", mConfig.getString("name")).put("DeviceID", mConfig.getString("deviceId"))
                .put("Protocol", 1).put("PasswordFlag", !mPassword.isEmpty());
    }

    private String message(String cmd, JSONObject param) throws Exception {
        return new JSONObject().put("Cmd", cmd).put("Param", param).put("Info", info())
                .put("Tag", mConfig.getString("name") + "(" + mConfig.getString("deviceId") + ")").toString();
    }

    private void discoveryLoop() {
        byte[] buf = new byte[65536];
        while (!mUdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                mUdp.receive(packet);
                JSONObject request = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if ("DeviceDiscovery".equals(request.optString("Cmd"))) {
                    byte[] answer = message("DeviceDiscoveryEcho", new JSONObject()).getBytes(StandardCharsets.UTF_8);
                    mUdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!mUdp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void acceptLoop() {
        while (!mTcp.isClosed()) {
            try {
                Socket socket = mTcp.accept();
                Thread session = new Thread(() -> session(socket), "box-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                if (!mTcp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void session(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            boolean loggedIn = false;
            for (String line; (line = reader.readLine()) != null;) {
                JSONObject request = new JSONObject(line);
                String cmd = request.getString("Cmd");
                JSONObject param = request.optJSONObject("Param");
                if (null == param) {
                    param = new JSONObject();
                }
                commands.add(cmd);
                if ("Connect".equals(cmd)) {
                    loggedIn = mPassword.equals(param.optString("Password"));
                    send(out, "ConnectEcho", new JSONObject().put("Result", loggedIn).put("Host", "127.0.0.1"));
                    if (!loggedIn) {
                        return;
                    }
                } else if ("Disconnect".equals(cmd)) {
                    return;
                } else if (loggedIn) {
                    JSONObject answer = handle(cmd, param);
                    if (null != answer) {
                        send(out, answer.getString("Cmd"), answer.getJSONObject("Param"));
                    }
                }
            }
        } catch (Exception e) {
            // the phone went away
        }
    }

    private static void send(OutputStream out, String cmd, JSONObject param) throws Exception {
        synchronized (out) {
            out.write((new JSONObject().put("Cmd", cmd).put("Param", param).toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private static JSONObject answer(String cmd, JSONObject param) throws Exception {
        return new JSONObject().put("Cmd", cmd).put("Param", param);
    }

    /** the answer to a command of a logged-in phone, or null for none */
    private synchronized JSONObject handle(String cmd, JSONObject param) throws Exception {
        switch (cmd) {
            case "Key":
                keys.add(param.getInt("Key"));
                return null;
            case "GetAppList": {
                JSONArray apps = mConfig.getJSONArray("apps");
                JSONObject data = new JSONObject().put("Size", apps.length());
                for (int i = 0; i < apps.length(); i++) {
                    data.put(String.valueOf(i), apps.getJSONObject(i).toString());
                }
                return answer("GetAppListEcho", new JSONObject().put("Data", data.toString()));
            }
            case "StartApp":
                startedApps.add(param.getString("PackName"));
                return null;
            case "SetWifi": {
                JSONArray wifi = mConfig.getJSONArray("wifi");
                int result = 1;
                for (int i = 0; i < wifi.length(); i++) {
                    JSONObject network = wifi.getJSONObject(i);
                    if (network.getString("ssid").equals(param.getString("Ssid"))
                            && network.getString("password").equals(param.getString("Password"))) {
                        result = 0;
                        wifiJoined.add(param.getString("Ssid"));
                    }
                }
                return answer("SetWifiEcho", new JSONObject().put("setWifiResult", result));
            }
            case "ShowPix":
                fetch(param.getString("Url"));
                return null;
            case "ShowVideo":
            case "ShowAudio":
                fetch(param.getString("Url"));
                mState = STATE_STOPPED;
                mPositionMs = param.optInt("Time") * 1000L;
                // a medium lasts one second a kilobyte fetched, at least one second
                mDurationMs = null == mediaBytes ? 0 : Math.max(1000, mediaBytes.length);
                return answer("ShowVideo".equals(cmd) ? "ShowVideoEcho" : "ShowAudioEcho",
                        new JSONObject().put("Name", param.getString("Name")).put("Time", mDurationMs));
            case "PlayStart":
                if (STATE_PLAYING != mState) {
                    mState = STATE_PLAYING;
                    mPlayingSince = System.currentTimeMillis();
                }
                return null;
            case "PlayPause":
                if (STATE_PLAYING == mState) {
                    mPositionMs = position();
                    mState = STATE_PAUSED;
                } else if (STATE_PAUSED == mState) {
                    mState = STATE_PLAYING;
                    mPlayingSince = System.currentTimeMillis();
                }
                return null;
            case "PlayStop":
                mState = STATE_STOPPED;
                mPositionMs = 0;
                return null;
            case "PlaySeek":
                mPositionMs = param.getInt("Time") * 1000L;
                mPlayingSince = System.currentTimeMillis();
                return null;
            case "GetPlayerState":
                return answer("GetPlayerStateEcho", new JSONObject().put("State", mState));
            case "GetSeek":
                return answer("GetSeekEcho", new JSONObject().put("Time", (int) (position() / 1000)));
            default:
                return null;
        }
    }

    /** the player's position in milliseconds, moving on while it plays */
    private long position() {
        long position = mPositionMs;
        if (STATE_PLAYING == mState) {
            position += System.currentTimeMillis() - mPlayingSince;
        }
        return mDurationMs > 0 ? Math.min(position, mDurationMs) : position;
    }

    public synchronized int playerState() {
        return mState;
    }

    public synchronized int positionSeconds() {
        return (int) (position() / 1000);
    }

    private void fetch(String url) {
        mediaBytes = null;
        mediaUrl = url;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() == 200) {
                mediaBytes = BackendServer.readAll(conn.getInputStream());
            }
        } catch (Exception e) {
            mediaBytes = null;
        }
    }

    public static void main(String[] args) throws Exception {
        BoxServer box = new BoxServer().start();
        if (args.length > 0) {
            box.setPassword(args[0]);
        }
        System.out.println("set-top box stand-in on 127.0.0.1:" + DISCOVERY_PORT + "/" + SESSION_PORT);
        Thread.currentThread().join();
    }
}
