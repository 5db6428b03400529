/*
 * Pairs a failure kind with the exception that caused it: NETWORK_ERROR for a failed connection or
 * response, PARSER_ERROR for a failure while the document is read.
 */
package com.zalritix.istouch.framework.xml;

/**
 * Why a pull parse failed: the request or the document.
 */
public class PullXmlParserError {
    public static final int NETWORK_ERROR = 1;
    public static final int PARSER_ERROR = 2;

    public final int mType;
    public final Exception mException;

    public PullXmlParserError(int type, Exception exception) {
        mType = type;
        mException = exception;
    }
}
