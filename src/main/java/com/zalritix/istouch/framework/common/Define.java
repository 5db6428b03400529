package com.zalritix.istouch.framework.common;

/**
 * Names shared by the framework's parts. A broadcast addressed to a part carries the part's class
 * name as its action.
 */
public final class Define {

    /** the network service of the framework, the target of the state broadcasts */
    public static final class NetworkService {
    }
}
