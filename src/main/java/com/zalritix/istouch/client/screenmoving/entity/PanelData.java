/*
 * Reads one grid panel's title, image and target from a JSON object and exposes them only through
 * getters.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * One panel of the projects grid: its title, its image and the programme set it opens, which is
 * empty or "null" while the project has not started.
 */
public class PanelData {
    private String title;
    private String imgUrl;
    private String actionUrl;

    public PanelData(JSONObject obj) {
        title = obj.optString("title");
        imgUrl = obj.optString("imgUrl");
        // Unlike the other two fields, a missing actionUrl stays null rather than empty, so
        // callers must check for null as well.
        actionUrl = obj.optString("actionUrl", null);
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
