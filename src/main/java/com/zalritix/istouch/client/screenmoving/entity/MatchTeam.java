/*
 * Parses one row of a group table from a JSON object and exposes it only through getters. Like
 * MatchRace it is Serializable, so rows can go through Java serialization.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One team's line of a match group's table: its icon's drawable name and its record.
 */
public class MatchTeam implements Serializable {

    private static final long serialVersionUID = 1L;
    private String teamName;
    private String icon;
    /**
     * Win, draw, loss, goal and point counts stay strings as sent, so no number parsing can fail
     * here and a missing count reads as empty text.
     */
    private String win;
    private String draw;
    private String lose;
    private String goalNum;
    private String points;

    public MatchTeam(JSONObject jsonobj) {
        teamName = jsonobj.optString("teamName");
        icon = jsonobj.optString("icon");
        win = jsonobj.optString("win");
        draw = jsonobj.optString("draw");
        lose = jsonobj.optString("lose");
        goalNum = jsonobj.optString("goalNum");
        points = jsonobj.optString("points");
    }

    public String getTeamName() {
        return teamName;
    }

    public String getIcon() {
        return icon;
    }

    public String getWin() {
        return win;
    }

    public String getDraw() {
        return draw;
    }

    public String getLose() {
        return lose;
    }

    public String getGoalNum() {
        return goalNum;
    }

    public String getPoints() {
        return points;
    }
}
