/*
 * Holds a hot project's id and name as read from a JSON object and hands them out through getters.
 * A missing key reads as an empty string, not null.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * One hot project of the team page: its id, whose programme sets it lists, and its name.
 */
public class HotProject {
    private String projectId;
    private String projectName;

    public HotProject(JSONObject obj) {
        projectId = obj.optString("projectId");
        projectName = obj.optString("projectName");
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }
}
