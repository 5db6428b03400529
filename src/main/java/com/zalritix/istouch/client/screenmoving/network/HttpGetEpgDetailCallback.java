/*
 * Abstract, so a caller must override all three steps: startDocument when parsing begins,
 * endDocument with the filled detail, and haveError with the parser's failure.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.data.EpgDetailData;
import com.zalritix.istouch.framework.xml.PullXmlParserError;

/**
 * The parsed programme detail, or the failure.
 */
public abstract class HttpGetEpgDetailCallback {
    public abstract void startDocument();

    public abstract void endDocument(EpgDetailData node);

    public abstract void haveError(PullXmlParserError e);
}
