package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer (not served by any registry).
 */
public class UpdateResponse {
    public boolean hasUpdate = false;
    public String version = null;
}
