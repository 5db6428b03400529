package com.zalritix.istouch.client.screenmoving.window.inter;

/**
 * Listener that ClockInfoUtil keeps for the server clock.
 */
public interface ClockInfoInterface {
}
