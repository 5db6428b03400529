/*
 * Robolectric test of the file server. It writes a file under HttpService's root and fetches it
 * over HTTP on the loopback interface, as the TV would. It then checks the body byte for byte, and
 * checks that a missing file and a path leaving the root are both answered with 404.
 */
package com.zalritix.istouch.client.screenmoving.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalritix.istouch.client.screenmoving.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The phone's file server, started by the application, as the TV fetches from it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    /**
     * Builds the URL from the port HttpService reports, so it is only meaningful once the
     * application has started the server; path is sent exactly as given, with no encoding added.
     */
    private static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + HttpService.getPort() + "/" + path).openConnection();
    }

    @Test
    public void servesFileUnderRootAndAnswersMissingWith404() throws Exception {
        new AppHost();
        File dir = new File(HttpService.getRootPath(), "DCIM/Camera");
        dir.mkdirs();
        byte[] photo = { 1, 2, 3, 4, 5 };
        FileOutputStream out = new FileOutputStream(new File(dir, "my photo.jpg"));
        out.write(photo);
        out.close();

        // The space in the file name is sent as %20, so a 200 here shows the server decodes the
        // path before it looks up the file.
        HttpURLConnection conn = get("DCIM/Camera/my%20photo.jpg");
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) {
            body.write(b);
        }
        assertArrayEquals(photo, body.toByteArray());

        assertEquals(404, get("DCIM/Camera/missing.jpg").getResponseCode());
        // A path that climbs above the root with .. must be answered as missing, not served.
        assertEquals(404, get("../../etc/passwd").getResponseCode());
    }
}
