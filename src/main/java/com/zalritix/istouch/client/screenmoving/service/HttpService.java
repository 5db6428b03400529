/*
 * Starts a plain HTTP server when the Android service is created. One daemon thread accepts
 * connections, and each connection gets its own thread that answers one request for a file under
 * external storage and then closes. The root path and port live in static fields, so other code
 * can build file URLs without binding to the service. Once a server socket exists it is reused, so
 * a later onCreate only refreshes the root path.
 */
package com.zalritix.istouch.client.screenmoving.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLConnection;

/**
 * The phone's small HTTP file server: the TV fetches the phone's photos, music and videos from
 * it by URL, http://phone:getPort()/path-under-getRootPath().
 */
public class HttpService extends Service {
    private static final String TAG = "HttpService";

    public static final int DEFAULT_PORT = 8099;

    /**
     * volatile because connection threads read it while onCreate sets it on the main thread.
     */
    private static volatile String mRootPath = null;
    private static volatile int mPort = -1;
    /**
     * Non-null once a socket is bound, which makes later _startServer calls return at once.
     */
    private static ServerSocket mServer = null;

    /** the folder served, ending in "/"; null until the service runs */
    public static String getRootPath() {
        return mRootPath;
    }

    /** the port served on; -1 until the service runs */
    public static int getPort() {
        return mPort;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() start");
        mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        _startServer();
        Log.d(TAG, "onCreate() end");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized on the class, so two starts cannot both bind a socket.
     */
    private static synchronized void _startServer() {
        if (null != mServer) {
            return;
        }
        try {
            try {
                mServer = new ServerSocket(DEFAULT_PORT);
            } catch (IOException e) {
                Log.w(TAG, "port " + DEFAULT_PORT + " in use, taking another");
                // Port 0 lets the system pick any free port. getPort then reports whichever port
                // was bound: 8099 normally, another number when 8099 is taken.
                mServer = new ServerSocket(0);
            }
        } catch (IOException e) {
            Log.e(TAG, "_startServer() failed", e);
            return;
        }
        // Set only after a bind succeeds, so getPort stays -1 if both binds failed.
        mPort = mServer.getLocalPort();
        // The local copy lets the accept thread keep working on this socket without reading the
        // static field again.
        final ServerSocket server = mServer;
        Thread accept = new Thread("HttpService") {
            @Override
            public void run() {
                // The loop runs until the socket is closed; a failed accept is logged and the loop
                // tries again.
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        new Thread() {
                            @Override
                            public void run() {
                                _serve(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        Log.w(TAG, "accept failed", e);
                    }
                }
            }
        };
        // A daemon thread, so the accept loop alone does not keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
    }

    private static void _serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            // Headers are read up to the blank line and discarded, so a Range request still gets
            // the whole file.
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                // headers are not needed
            }
            OutputStream out = socket.getOutputStream();
            // A request line such as GET /DCIM/a.jpg HTTP/1.1 splits into the method, the path
            // /DCIM/a.jpg and the version. A missing line gives no parts and a 404.
            String[] parts = null == requestLine ? new String[0] : requestLine.split(" ");
            File file = null;
            if (parts.length >= 2 && null != mRootPath) {
                // The path is URL-decoded first, so %20 becomes a space in the file name. A query
                // string stays part of the name, so such a file is not found.
                String path = URLDecoder.decode(parts[1], "UTF-8");
                // new File(root, path) joins the two even when path starts with a slash, giving
                // the root plus DCIM/a.jpg.
                file = new File(mRootPath, path);
                // only files under the root are served
                if (!file.getCanonicalPath().startsWith(new File(mRootPath).getCanonicalPath())) {
                    file = null;
                }
            }
            // Directories and missing files both get the same 404.
            if (null == file || !file.isFile()) {
                byte[] body = "Not Found".getBytes("UTF-8");
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
            } else {
                // The type is guessed from the file name; unknown ones are sent as
                // application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: "
                        + (null == type ? "application/octet-stream" : type) + "\r\nContent-Length: "
                        + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                // HEAD gets the same headers, including the full Content-Length, but no body.
                // Every other method, not only GET, gets the file.
                if (!"HEAD".equals(parts[0])) {
                    InputStream in = new FileInputStream(file);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "_serve() failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }
}
