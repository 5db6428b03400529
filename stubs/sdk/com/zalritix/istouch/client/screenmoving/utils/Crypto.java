package com.zalritix.istouch.client.screenmoving.utils;

/**
 * Stand-in for the operator's address scheme of "CMS" programme sources, which is not part of
 * this code: it decodes nothing, so such a source ends in the player's address error.
 */
public class Crypto {

    public static String decrypt(String address) throws Exception {
        throw new UnsupportedOperationException("the operator's CMS address scheme is not available");
    }
}
