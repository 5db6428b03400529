/*
 * Copies one race's fields out of a JSON object in the constructor and exposes them only through
 * getters, so a race never changes after parsing. It is Serializable, so whole races can go
 * through Java serialization. Times, scores and icons are kept exactly as sent: points stay text
 * and nothing is converted or checked here.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One race of a match group: its two teams, its times in milliseconds, its live address while on
 * air and the index of its programme in the group's programme set.
 */
public class MatchRace implements Serializable {

    /**
     * Kept at 1 so serialized races stay readable while the field layout stays the same.
     */
    private static final long serialVersionUID = 1L;
    private String playbillName;
    private long startTime;
    private long endTime;
    private String mediaUrl;
    private int index;
    private String teamAName;
    private String teamBName;
    private String iconA;
    private String iconB;
    private String teamAPoints;
    private String teamBPoints;

    public MatchRace(JSONObject jsonobj) {
        playbillName = jsonobj.optString("playbillName");
        // optLong gives 0 for a missing key, so a race without times reads as starting and ending
        // at the epoch.
        startTime = jsonobj.optLong("startTime");
        endTime = jsonobj.optLong("endTime");
        mediaUrl = jsonobj.optString("mediaUrl");
        // A missing index reads as 0, the first programme of the set.
        index = jsonobj.optInt("index");
        teamAName = jsonobj.optString("teamAName");
        teamBName = jsonobj.optString("teamBName");
        iconA = jsonobj.optString("iconA");
        iconB = jsonobj.optString("iconB");
        teamAPoints = jsonobj.optString("teamAPoints");
        teamBPoints = jsonobj.optString("teamBPoints");
    }

    public String getPlaybillName() {
        return playbillName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getTeamAName() {
        return teamAName;
    }

    public String getTeamBName() {
        return teamBName;
    }

    public String getIconA() {
        return iconA;
    }

    public String getIconB() {
        return iconB;
    }

    public String getTeamAPoints() {
        return teamAPoints;
    }

    public String getTeamBPoints() {
        return teamBPoints;
    }
}
