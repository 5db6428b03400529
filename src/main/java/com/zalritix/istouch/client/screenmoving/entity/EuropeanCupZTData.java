/*
 * Represents one row of a list that mixes heading rows and content rows. The String constructor
 * makes a heading with only contentName set and isTitle true. The JSON constructor copies seven
 * content fields and sets isTitle false.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

public class EuropeanCupZTData {
    private String contentId;
    private String contentName;
    private String action;
    private String actionUrl;
    private String posterUrl;
    private String bgUrl;
    private String layout;
    private boolean isTitle;
    
    /**
     * Every field except contentName and isTitle stays null.
     */
    public EuropeanCupZTData(String string) {
        this.contentName = string;
        this.isTitle=true;
    }
    public EuropeanCupZTData(JSONObject object) {
        // A null object throws NullPointerException at the first optString. The catch prints it,
        // all strings stay null and isTitle keeps its default of false.
        try {
            contentId = object.optString("contentId");
            contentName = object.optString("contentName");
            action = object.optString("action");
            actionUrl = object.optString("actionUrl");
            posterUrl = object.optString("posterUrl");
            bgUrl = object.optString("bgUrl");
            layout = object.optString("layout");
            isTitle = false;
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
    public String getContentId() {
        return contentId;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public String getContentName() {
        return contentName;
    }
    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
    public String getAction() {
        return action;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public String getActionUrl() {
        return actionUrl;
    }
    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
    public String getPosterUrl() {
        return posterUrl;
    }
    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }
    public String getBgUrl() {
        return bgUrl;
    }
    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }
    public String getLayout() {
        return layout;
    }
    public void setLayout(String layout) {
        this.layout = layout;
    }
    /**
     * True only for objects made by the String constructor, unless setTitle has changed it.
     */
    public boolean isTitle() {
        return isTitle;
    }
    /**
     * Sets the heading flag, not a title text; contentName carries the text.
     */
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
    
    
}
