/*
 * Holds one release record read from a JSON object, or a blank record when built with no
 * arguments. It has no setters, so a record never changes after construction.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * The newest release of the app the backend offers: its version, where to download it, what it
 * changes ("|" between lines) and whether it must be taken (isForce 2).
 */
public class UpdateInfo {
    private String appName;
    private int versionCode;
    private long createDate;
    private String downloadLink;
    private String remarks;
    private int isForce;

    /** no release known: the check failed */
    public UpdateInfo() {
    }

    public UpdateInfo(JSONObject object) {
        appName = object.optString("appName");
        // A missing versionCode or isForce reads as 0, the same values a blank record holds. A
        // blank record therefore reads as version 0, not forced, with null strings and a
        // createDate of 0.
        versionCode = object.optInt("versionCode");
        createDate = object.optLong("createDate");
        downloadLink = object.optString("downloadLink");
        remarks = object.optString("remarks");
        isForce = object.optInt("isForce");
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getIsForce() {
        return isForce;
    }
}
