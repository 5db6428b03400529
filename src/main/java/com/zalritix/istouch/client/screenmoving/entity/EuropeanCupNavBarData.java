/*
 * Holds one navigation-bar entry read from a JSON object. The constructor copies seven string
 * values by key, and the getters and setters read and replace them afterwards.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

public class EuropeanCupNavBarData {
    private String index;
    private String navbarId;
    private String stbFunctionId;
    private String navbarName;
    private String bgUrl;
    private String navbarType;
    private String topicId;
    
    /**
     * optString gives an empty string for a missing key, so no field is null after a successful
     * read. A null object throws NullPointerException at the first optString; the catch prints it
     * and the object is still built, with every field null.
     */
    public EuropeanCupNavBarData(JSONObject object) {
        try {
            index = object.optString("index");
            navbarId = object.optString("navbarId");
            stbFunctionId = object.optString("stbFunctionId");
            navbarName = object.optString("navbarName");
            bgUrl = object.optString("bgUrl");
            navbarType = object.optString("navbarType");
            topicId = object.optString("topicId");
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
    
    /**
     * index is kept as the text that was read, not parsed to a number.
     */
    public String getIndex() {
        return index;
    }
    public void setIndex(String index) {
        this.index = index;
    }
    public String getNavbarId() {
        return navbarId;
    }
    public void setNavbarId(String navbarId) {
        this.navbarId = navbarId;
    }
    public String getStbFunctionId() {
        return stbFunctionId;
    }
    public void setStbFunctionId(String stbFunctionId) {
        this.stbFunctionId = stbFunctionId;
    }
    public String getNavbarName() {
        return navbarName;
    }
    public void setNavbarName(String navbarName) {
        this.navbarName = navbarName;
    }
    public String getBgUrl() {
        return bgUrl;
    }
    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
    public String getNavbarType() {
        return navbarType;
    }
    public void setNavbarType(String navbarType) {
        this.navbarType = navbarType;
    }
    public String getTopicId() {
        return topicId;
    }
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
    
    
}
