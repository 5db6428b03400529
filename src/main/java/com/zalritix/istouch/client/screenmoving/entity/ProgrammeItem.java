/*
 * Reads one source's name, set number and play address from a JSON object. All three stay strings,
 * and a missing key reads as an empty string rather than null.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import org.json.JSONObject;

/**
 * One source (episode) of a programme's details: its name, set number and play address.
 */
public class ProgrammeItem {
    private String name;
    /**
     * The set number stays text, so it is never parsed or compared as a number here.
     */
    private String setNumber;
    private String actionURL;

    public ProgrammeItem(JSONObject jsonobj) {
        name = jsonobj.optString("name");
        setNumber = jsonobj.optString("setNumber");
        actionURL = jsonobj.optString("actionURL");
    }

    public String getName() {
        return name;
    }

    public String getSetNumber() {
        return setNumber;
    }

    public String getActionURL() {
        return actionURL;
    }
}
