/*
 * ProtocolManager calls event from its receive threads, not from the caller's thread.
 */
package com.zalritix.android.mtpi.adapter;

/**
 * Receives what peers send, as event JSON: {"Event", "Param", "Info", "Tag"}.
 */
public interface AdapterCallback {
    void event(String event);
}
