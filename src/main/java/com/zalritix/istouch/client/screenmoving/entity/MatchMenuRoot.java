/*
 * Holds a match menu read from JSON: the strings level, matchName and programSetId, plus lists of
 * MatchTeam and MatchRace built from the "teamList" and "raceList" arrays. The lists are created
 * at declaration, so after either constructor they are non-null, and empty when the arrays are
 * absent. Because the class is Serializable, the list elements must also be Serializable when an
 * instance is written.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchMenuRoot implements Serializable {
    
    /**
     * Fixed version number checked when a serialized instance is read back; changing it makes data
     * written under the old number fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String level;
    private String matchName;
    private String programSetId;
    /**
     * Created at declaration rather than in the constructors, so the no-arg constructor also gives
     * empty, non-null lists.
     */
    private ArrayList<MatchTeam> teamList=new ArrayList<MatchTeam>();
    private ArrayList<MatchRace> raceList=new ArrayList<MatchRace>();

    public MatchMenuRoot() {
    }

    public MatchMenuRoot(JSONObject jsonobj) {
        teamList.clear();
        raceList.clear();
        level = jsonobj.optString("level");
        matchName =jsonobj.optString("matchName");    
        programSetId=jsonobj.optString("programSetId");
        // A missing "teamList" or "raceList" makes optJSONArray return null, which leaves that
        // list empty.
        JSONArray teamlistarray = jsonobj.optJSONArray("teamList");
        for (int i = 0; null != teamlistarray && i < teamlistarray.length(); i++) {
            try {
                // getJSONObject throws JSONException for an element that is not an object. The
                // catch is inside the loop, so that element is skipped and the rest are still
                // read.
                MatchTeam tmp=new MatchTeam(teamlistarray.getJSONObject(i));
                teamList.add(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        JSONArray racelistarray = jsonobj.optJSONArray("raceList");
        for (int i = 0; null != racelistarray && i < racelistarray.length(); i++) {
            try {
                // Same per-element handling as the team loop: a bad race entry drops only itself.
                MatchRace tmp=new MatchRace(racelistarray.getJSONObject(i));
                raceList.add(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getMatchName() {
        return matchName;
    }
    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }
    public String getProgramSetId() {
        return programSetId;
    }
    public void setProgramSetId(String programSetId) {
        this.programSetId = programSetId;
    }
    /**
     * Returns the stored list itself, so changes to it change this object; setTeamList can replace
     * it with null.
     */
    public ArrayList<MatchTeam> getTeamList() {
        return teamList;
    }
    public void setTeamList(ArrayList<MatchTeam> teamList) {
        this.teamList = teamList;
    }
    public ArrayList<MatchRace> getRaceList() {
        return raceList;
    }
    public void setRaceList(ArrayList<MatchRace> raceList) {
        this.raceList = raceList;
    }

    
}
