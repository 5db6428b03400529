/*
 * Parses a JSON text into a ranking table: the strings key, title and programSetId, plus a list
 * with one Rank for each element of the "rankList" array.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EuropeanCupTopData {
    private String key;
    private String title;
    private String programSetId;
    private List<Rank> rankList;
    
    
    /**
     * Leaves every field null, rankList included.
     */
    public EuropeanCupTopData() {
    }
    public EuropeanCupTopData(String json) {
        try {
            // Text that is not a valid JSON object throws JSONException here. The catch prints it
            // and leaves all four fields null, rankList included.
            JSONObject object = new JSONObject(json);
            key = object.optString("key");
            title = object.optString("title");
            programSetId = object.optString("programSetId");
            // A missing "rankList" makes optJSONArray return null, which gives an empty list.
            JSONArray array = object.optJSONArray("rankList");
            // The list is built locally and assigned only after every element is read, so this
            // constructor never leaves rankList half filled.
            List<Rank> rankList = new ArrayList<Rank>();
            for (int i = 0; null != array && i < array.length(); i++) {
                // Each element must be a JSON object. optJSONObject gives null for any other
                // element, Rank then calls optString on it, and the resulting NullPointerException
                // is not a JSONException, so it escapes this constructor.
                JSONObject object2 = array.optJSONObject(i);
                Rank rank = new Rank(object2);
                rankList.add(rank);
            }
            this.rankList = rankList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getProgramSetId() {
        return programSetId;
    }
    public void setProgramSetId(String programSetId) {
        this.programSetId = programSetId;
    }
    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Rank> getRankList() {
        return rankList;
    }
    public void setRankList(List<Rank> rankList) {
        this.rankList = rankList;
    }
    /**
     * Rank is an inner, non-static class, so it can only be created through an instance of
     * EuropeanCupTopData.
     */
    public class Rank {
        public String name;
        public String nationorzoneName;
        public String goalNum;
        public String icon;
        
        /**
         * Each field becomes an empty string when its key is missing; goalNum stays as text.
         */
        public Rank(JSONObject object) {
            name = object.optString("name");
            nationorzoneName = object.optString("nationorzoneName");
            goalNum = object.optString("goalNum");
            icon = object.optString("icon");
        }
    }
}
