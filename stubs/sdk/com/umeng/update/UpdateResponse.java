package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer (not served by any registry): the release's version
 * and notes.
 */
public class UpdateResponse {
    public boolean hasUpdate = false;
    public String version = null;
    public String updateLog = null;
}
