/*
 * Opens an HTTP connection to the URL on this thread and pull-parses the response, turning each
 * parser event into one callback call. A failure to connect reports NETWORK_ERROR and returns
 * before any other callback. A failure while parsing reports PARSER_ERROR after whatever events
 * already went out, so endDocument never follows it. Once the stream is open, it is closed in
 * every case.
 */
package com.zalritix.istouch.framework.xml;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches an XML document on a worker thread and pull-parses it into the callback.
 */
public class PullXmlParserThread extends Thread {
    private static final String TAG = "PullXmlParserThread";

    protected final long mId;
    protected final PullXmlParserCallback mCallback;
    protected final String mUrl;

    public PullXmlParserThread(long id, PullXmlParserCallback callback, String url) {
        mId = id;
        mCallback = callback;
        mUrl = url;
    }

    @Override
    public void run() {
        Log.d(TAG, "run() url=" + mUrl);
        InputStream in;
        try {
            // a space in a query (a search keyword) travels encoded
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl.replace(" ", "%20")).openConnection();
            // Each wait is capped at 10 s. A timeout while connecting or reading the headers
            // reports NETWORK_ERROR; one while the body is being parsed reports PARSER_ERROR.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
        } catch (Exception e) {
            mCallback.haveError(new PullXmlParserError(PullXmlParserError.NETWORK_ERROR, e));
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // The loop starts from the current event, which is START_DOCUMENT before the first
            // next(), so startDocument fires exactly once; END_DOCUMENT ends the loop without a
            // callback, and endDocument follows it.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        mCallback.startDocument();
                        break;
                    case XmlPullParser.START_TAG:
                        // A new map is made for each start tag, and it is empty when the tag has
                        // no attributes.
                        Map<String, String> map = new HashMap<String, String>();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        mCallback.startFlag(parser.getName(), map);
                        break;
                    case XmlPullParser.END_TAG:
                        mCallback.endFlag(parser.getName());
                        break;
                    case XmlPullParser.TEXT:
                        mCallback.text(parser.getText());
                        break;
                    default:
                        break;
                }
            }
            mCallback.endDocument();
        } catch (Exception e) {
            mCallback.haveError(new PullXmlParserError(PullXmlParserError.PARSER_ERROR, e));
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                Log.w(TAG, "close failed", e);
            }
        }
    }
}
