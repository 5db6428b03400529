/*
 * Wraps one competition programme set read from a JSON object: its id, its name and two image
 * URLs, copied in the constructor and then exposed through plain getters and setters.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * Description: 比赛项目
 * 
 */
public class ProjectProgram {

    private String programSetId;
    private String programSetName;
    private String posterUrl;
    private String smallUrl;

    /**
     * Each field is read with optString, so an absent key still leaves a non-null string instead
     * of throwing as getString would.
     */
    public ProjectProgram(JSONObject obj) {
        this.programSetId = obj.optString("programSetId");
        this.programSetName = obj.optString("programSetName");
        this.posterUrl = obj.optString("posterUrl");
        this.smallUrl = obj.optString("smallUrl");
    }

    public String getProgramSetId() {
        return programSetId;
    }

    public void setProgramSetId(String programSetId) {
        this.programSetId = programSetId;
    }

    public String getProgramSetName() {
        return programSetName;
    }

    public void setProgramSetName(String programSetName) {
        this.programSetName = programSetName;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

}
