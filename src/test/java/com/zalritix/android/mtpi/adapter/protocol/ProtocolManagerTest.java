/*
 * Checks ProtocolManager against a loopback server socket that plays the box. setUp connects,
 * accepts the session and consumes the opening Connect line, so each test starts after the
 * handshake. Outgoing actions are read back as one JSON object per line. Incoming lines are
 * written to the socket, and the events they cause are taken from a queue that the manager's
 * listener fills.
 */
package com.zalritix.android.mtpi.adapter.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalritix.android.mtpi.adapter.description.DeviceDescription;
import com.zalritix.android.mtpi.adapter.description.DeviceInfo;
import com.zalritix.android.mtpi.adapter.session.SessionManager;
import com.zalritix.istouch.client.screenmoving.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The wire format: what the actions put on a session, and the events made of what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolManagerTest {
    private ServerSocket peer;
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private ProtocolManager pm;
    private DeviceInfo box;
    private Socket session;
    private BufferedReader fromPhone;

    @Before
    public void setUp() throws Exception {
        AppHost.stopBox();
        peer = new ServerSocket();
        // Address reuse lets each test bind the same port right after the previous test closed it,
        // while old connections still linger.
        peer.setReuseAddress(true);
        peer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), ProtocolManager.SESSION_PORT));
        DeviceInfo self = new DeviceInfo(new DeviceDescription(DeviceDescription.ROLE_CLIENT, "phone", "id", 720, 1280));
        // events::add is the listener, so every event the manager raises lands in the queue the
        // tests poll.
        pm = new ProtocolManager(self, new SessionManager(), events::add);
        box = new DeviceInfo("127.0.0.1", 0, "box", "STB", false);
        assertTrue(pm.connect(box, "phone", ""));
        // connect has already returned true, so the connection waits in the server socket's
        // backlog until it is taken here.
        session = peer.accept();
        fromPhone = new BufferedReader(new InputStreamReader(session.getInputStream(), "UTF-8"));
        assertEquals("Connect", new JSONObject(fromPhone.readLine()).getString("Cmd"));
    }

    @After
    public void tearDown() throws Exception {
        pm.stop();
        session.close();
        peer.close();
    }

    private JSONObject sent() throws Exception {
        return new JSONObject(fromPhone.readLine());
    }

    /**
     * Writes one newline-terminated line as the box would, then waits up to 5 s for the next
     * event; if no event arrives, poll gives null and building the JSONObject fails the test.
     */
    private JSONObject received(String line) throws Exception {
        OutputStream out = session.getOutputStream();
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
        return new JSONObject(events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void touchAndSensorCarryTheFieldNamesTheReceivingSideReads() throws Exception {
        // Values pass through unchanged: the action 2 goes out as Event 2, and 0.75 goes out as Y
        // 0.75.
        assertTrue(pm.touch(box, 2, 0.25, 0.75));
        JSONObject touch = sent().getJSONObject("Param");
        assertEquals(2, touch.getInt("Event"));
        assertEquals(0.75, touch.getDouble("Y"), 0);

        assertTrue(pm.sensor(box, 3, 1, 2, 9.8));
        JSONObject sensor = sent().getJSONObject("Param");
        assertEquals(3, sensor.getInt("Type"));
        assertEquals(9.8, sensor.getDouble("Z"), 0);
    }

    @Test
    public void receivedMessagesBecomeEventsNamedAsTheDispatchExpects() throws Exception {
        // An incoming command becomes an event named from the command. Param and the sender's Info
        // arrive as JSON strings, so each is parsed again; Info carries the box's Ip.
        JSONObject echo = received("{\"Cmd\":\"GetSeekEcho\",\"Param\":{\"Time\":42},\"Tag\":\"t\"}");
        assertEquals("OnGetSeekEcho", echo.getString("Event"));
        assertEquals(42, new JSONObject(echo.getString("Param")).getInt("Time"));
        assertEquals("127.0.0.1", new JSONObject(echo.getString("Info")).getString("Ip"));
        // Event name casing differs from command to command, and UnInstallApk maps to
        // onInstallApk, so each name is checked exactly as the dispatch reads it.
        assertEquals("onSetWifi", received("{\"Cmd\":\"SetWifi\",\"Param\":{}}").getString("Event"));
        assertEquals("onInstallApk", received("{\"Cmd\":\"UnInstallApk\",\"Param\":{}}").getString("Event"));

        // Closing the box's end makes the manager report OnDisconnect; after that, sending a key
        // to that box returns false.
        session.close();
        assertEquals("OnDisconnect", new JSONObject(events.poll(5, TimeUnit.SECONDS)).getString("Event"));
        assertTrue(!pm.key(box, 6));
    }
}
