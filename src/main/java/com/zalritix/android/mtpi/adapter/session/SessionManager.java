/*
 * Maps each peer IP to its session in insertion order and tracks the current peer for Adapter.
 * Every table method is synchronized because the caller's thread and the session reader threads
 * both use the table.
 */
package com.zalritix.android.mtpi.adapter.session;

import com.zalritix.android.mtpi.adapter.description.DeviceInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open sessions, one socket a peer address; the last one opened is the current peer.
 */
public class SessionManager {

    public static class Session {
        public final DeviceInfo mDevice;
        public final Socket mSocket;

        public Session(DeviceInfo device, Socket socket) {
            mDevice = device;
            mSocket = socket;
        }

        /** writes one message line */
        public synchronized boolean send(String line) {
            try {
                OutputStream out = mSocket.getOutputStream();
                out.write((line + "\n").getBytes("UTF-8"));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        public void close() {
            // Closing the socket makes a blocked read fail, which is what stops a session's reader
            // thread.
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private final Map<String, Session> mSessions = new LinkedHashMap<String, Session>();
    private Session mCurrent = null;

    public synchronized void addSession(Session session) {
        // A second session to the same IP replaces the first and closes it, so at most one socket
        // per address stays in the table.
        Session old = mSessions.put(session.mDevice.getIp(), session);
        if (null != old && old != session) {
            old.close();
        }
        mCurrent = session;
    }

    public synchronized Session getSession(String ip) {
        return null == ip ? null : mSessions.get(ip);
    }

    public synchronized void removeSession(Session session) {
        // Compared by identity, so a late removal from a replaced session does not drop the
        // session that replaced it.
        if (mSessions.get(session.mDevice.getIp()) == session) {
            mSessions.remove(session.mDevice.getIp());
        }
        // No other peer becomes current; getCurrentDevice stays null until the next addSession.
        if (mCurrent == session) {
            mCurrent = null;
        }
    }

    /** the device of the session opened last, or null */
    public synchronized DeviceInfo getCurrentDevice() {
        return null == mCurrent ? null : mCurrent.mDevice;
    }

    public synchronized void closeAll() {
        // Each close makes that session's reader thread call removeSession later, which then finds
        // nothing left to remove.
        for (Session session : mSessions.values()) {
            session.close();
        }
        mSessions.clear();
        mCurrent = null;
    }
}
