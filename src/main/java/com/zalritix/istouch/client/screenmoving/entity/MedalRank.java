/*
 * Holds one medal-table entry built from a JSON object: rank index, icon and medal counts as
 * strings, an id and name for each of the gold, silver and copper sets, and a nested list of
 * per-country rows. The constructor does all parsing in one pass. After that, the getters and
 * setters only read or replace fields, with no validation or conversion.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 奖牌排名
 * 
 */
public class MedalRank {

    /**
     * Kept as the raw string from the JSON, not parsed to a number, so sorting or arithmetic on it
     * must convert first.
     */
    private String index;
    private String icon;
    /**
     * Counts are strings too, so they must be parsed before use: gold "3" plus silver "2" gives 5
     * only after Integer.parseInt on each.
     */
    private String goldNum;
    private String silverNum;
    private String copperNum;
    /**
     * Each medal colour has an id and name pair, and these come from keys on the top-level object,
     * not from the nested rows.
     */
    private String goldSetId;
    private String goldSetName;
    private String silverSetId;
    private String silverSetName;
    private String copperSetId;
    private String copperSetName;
    /**
     * Set up eagerly so callers get an empty list, not null, when the response has no
     * medalRankList array.
     */
    private List<MedalRankListBean> medalRankList = new ArrayList<MedalRankListBean>();

    public MedalRank(JSONObject rankObj) {
        // optString returns a string even for a key missing from the object, so the constructor
        // leaves no field null.
        index = rankObj.optString("index");
        icon = rankObj.optString("icon");
        goldNum = rankObj.optString("goldNum");
        silverNum = rankObj.optString("silverNum");
        copperNum = rankObj.optString("copperNum");
        goldSetId = rankObj.optString("goldSetId");
        goldSetName = rankObj.optString("goldSetName");
        silverSetId = rankObj.optString("silverSetId");
        silverSetName = rankObj.optString("silverSetName");
        copperSetId = rankObj.optString("copperSetId");
        copperSetName = rankObj.optString("copperSetName");
        // optJSONArray gives null both when the key is absent and when its value is not an array,
        // which is why the check below is needed.
        JSONArray dataArray = rankObj.optJSONArray("medalRankList");
        // the list is optional in the response
        if (dataArray != null) {
            // Rows are appended in array order, so list position matches the response: three
            // entries land at positions 0 to 2 in the same sequence.
            for (int i = 0; i < dataArray.length(); i++) {
                MedalRankListBean bean = new MedalRankListBean(dataArray.optJSONObject(i));
                medalRankList.add(bean);
            }
        }
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public String getSilverNum() {
        return silverNum;
    }

    public void setSilverNum(String silverNum) {
        this.silverNum = silverNum;
    }

    public String getCopperNum() {
        return copperNum;
    }

    public void setCopperNum(String copperNum) {
        this.copperNum = copperNum;
    }

    public String getGoldSetId() {
        return goldSetId;
    }

    public void setGoldSetId(String goldSetId) {
        this.goldSetId = goldSetId;
    }

    public String getGoldSetName() {
        return goldSetName;
    }

    public void setGoldSetName(String goldSetName) {
        this.goldSetName = goldSetName;
    }

    public String getSilverSetId() {
        return silverSetId;
    }

    public void setSilverSetId(String silverSetId) {
        this.silverSetId = silverSetId;
    }

    public String getSilverSetName() {
        return silverSetName;
    }

    public void setSilverSetName(String silverSetName) {
        this.silverSetName = silverSetName;
    }

    public String getCopperSetId() {
        return copperSetId;
    }

    public void setCopperSetId(String copperSetId) {
        this.copperSetId = copperSetId;
    }

    public String getCopperSetName() {
        return copperSetName;
    }

    public void setCopperSetName(String copperSetName) {
        this.copperSetName = copperSetName;
    }

    public List<MedalRankListBean> getMedalRankList() {
        return medalRankList;
    }

    /**
     * Replaces the list reference outright, so passing null makes getMedalRankList return null
     * afterwards.
     */
    public void setMedalRankList(List<MedalRankListBean> medalRankList) {
        this.medalRankList = medalRankList;
    }

    /**
     * One country's row in the table, parsed the same way as the outer object but carrying a
     * countryName instead of set ids and names.
     */
    public static class MedalRankListBean {
        private String index;
        private String icon;
        private String goldNum;
        private String silverNum;
        private String copperNum;
        private String countryName;

        public MedalRankListBean(JSONObject obj) {
            index = obj.optString("index");
            icon = obj.optString("icon");
            goldNum = obj.optString("goldNum");
            silverNum = obj.optString("silverNum");
            copperNum = obj.optString("copperNum");
            countryName = obj.optString("countryName");
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getGoldNum() {
            return goldNum;
        }

        public void setGoldNum(String goldNum) {
            this.goldNum = goldNum;
        }

        public String getSilverNum() {
            return silverNum;
        }

        public void setSilverNum(String silverNum) {
            this.silverNum = silverNum;
        }

        public String getCopperNum() {
            return copperNum;
        }

        public void setCopperNum(String copperNum) {
            this.copperNum = copperNum;
        }

    }
}
