/*
 * Receives the events of one pull parse: startDocument once, then start tags with their attribute
 * map, text and end tags, then endDocument; a failure is reported through haveError and ends the
 * events.
 */
package com.zalritix.istouch.framework.xml;

import java.util.Map;

/**
 * Receives the events of a pull parse in document order.
 */
public abstract class PullXmlParserCallback {

    public abstract void startDocument();

    /** a start tag with its attributes */
    public abstract void startFlag(String tag, Map<String, String> map);

    public abstract void endFlag(String tag);

    public abstract void text(String text);

    public abstract void endDocument();

    public abstract void haveError(PullXmlParserError error);
}
