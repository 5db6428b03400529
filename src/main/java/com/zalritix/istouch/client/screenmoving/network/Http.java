/*
 * Provides two static HTTP helpers that block the calling thread and return the response body as
 * one string. get builds a query string from a map and reads the body through HttpURLConnection.
 * post sends a UTF-8 form body through the Apache DefaultHttpClient and returns null on any status
 * other than 200. Both reject a null or empty url with IllegalArgumentException before any network
 * work, and rethrow every other failure to the caller.
 */
package com.zalritix.istouch.client.screenmoving.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Http {
    private static String TAG = Http.class.getSimpleName();

    /**
     * Sends a GET request with the given parameters appended to the url and returns the response body.
     */
    public static String get(String url, Map<String, String> param) throws IllegalArgumentException,
            ClientProtocolException, IOException, Exception {
        Log.d(TAG, "get() start");
        // Lines are appended without separators because readLine strips line terminators, so a
        // two-line body "a\nb" comes back as "ab".
        StringBuffer buff = new StringBuffer();
        if (url == null || url.length() <= 0) {
            Log.e(TAG, "get(): url is null!");
            throw new IllegalArgumentException();
        }
        try {
            String uri = url;
            if (param != null) {
                Set<String> key = param.keySet();
                // The first pair gets "?" and the rest get "&", in the order the map's keys
                // iterate: a LinkedHashMap {a=1, b=x y} gives url?a=1&b=x+y.
                boolean first = true;
                for (Iterator<String> it = key.iterator(); it.hasNext();) {
                    String p = it.next();
                    String v = param.get(p);
                    if (first) {
                        first = false;
                        // Only values are URL-encoded, and keys are inserted as given.
                        uri += "?" + p + "=" + URLEncoder.encode(v, "UTF-8");
                    } else {
                        uri += "&" + p + "=" + URLEncoder.encode(v, "UTF-8");
                    }
                }
            } else {
                Log.w(TAG, "get(): param is null!");
            }
            // URLEncoder already turns a space into "+", so encoded values have no spaces and this
            // replacement only affects spaces in the base url or the keys.
            uri = uri.replace(" ", "%20");
            Log.d(TAG, "get() uri = " + uri);
            URL url_all = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url_all.openConnection();
            conn.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String lines = null;
            while ((lines = reader.readLine()) != null) {
                buff.append(lines);
            }
            reader.close();
            conn.disconnect();
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        Log.d(TAG, "get() end");
        return buff.toString();
    }

    /**
     * Sends a form-encoded POST request and returns the response body, or null if the status is not 200.
     */
    public static String post(String url, List<NameValuePair> param) throws IllegalArgumentException,
            ClientProtocolException, IOException, Exception {
        Log.d(TAG, "post() start");
        String result = null;
        if (url == null || url.length() <= 0) {
            Log.e(TAG, "post(): url is null!");
            throw new IllegalArgumentException();
        }
        try {
            String uri = url;
            Log.d(TAG, "post() uri = " + uri);
            HttpPost method = new HttpPost(uri);
            if (param != null) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param, "UTF-8");
                method.setEntity(entity);
            } else {
                Log.d(TAG, "post() param is null.");
            }
            DefaultHttpClient client = new DefaultHttpClient();
            // Sets the connection timeout to 20000 milliseconds. No timeout for reading the
            // response is set here.
            client.getParams().setParameter("http.connection.timeout", 20000);
            HttpResponse response = client.execute(method);
            StatusLine stateLine = response.getStatusLine();
            if (stateLine != null) {
                int state = stateLine.getStatusCode();
                // Only exactly 200 yields a body. Any other code, including other 2xx codes,
                // returns null, and so does a missing status line, since result starts as null.
                if (state == 200) {
                    result = EntityUtils.toString(response.getEntity());
                } else {
                    Log.e(TAG, "get(): state: " + state);
                    result = null;
                }
            } else {
                Log.e(TAG, "post(): stateLine is null!");
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
        Log.d(TAG, "post() end");
        return result;
    }
}
