/*
 * Reads one live channel's name and play address from a JSON object; a missing key leaves that
 * field an empty string, since optString falls back to one.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * One channel of the live channel list.
 */
public class EuropeanCupLiveData {
    private String channelName;
    private String playUrl;

    public EuropeanCupLiveData(JSONObject json) {
        channelName = json.optString("channelName");
        playUrl = json.optString("playUrl");
    }
}
