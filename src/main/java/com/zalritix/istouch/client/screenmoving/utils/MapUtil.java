/*
 * Turns the network layer's channel, date and programme records into string-keyed maps for the
 * channel guide's adapters. Each method copies a fixed set of fields under fixed keys, and those
 * key strings are what the adapters look up, so the two sides must change together.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList.ChannelData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList.ProgramData;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl.ProgramDataBox;
import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncShowDates.ShowDatesData;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the live feeds' records into the maps the channel guide's adapters bind.
 */
public final class MapUtil {

    /**
     * The map holds the channel's id, logo, name and UUID under "channelId", "channelLogo",
     * "channelName" and "uuid".
     */
    public static Map<String, Object> getChannelMap(ChannelData data) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("channelId", data.mChannelID);
        map.put("channelLogo", data.mChannelLogo);
        map.put("channelName", data.mChannelName);
        map.put("uuid", data.mChannelUUID);
        return map;
    }

    public static Map<String, Object> getDateMap(ShowDatesData data) {
        Map<String, Object> map = new HashMap<String, Object>();
        // A show date becomes a one-entry map under "dateStr".
        map.put("dateStr", data.mDate);
        return map;
    }

    public static Map<String, Object> getProgramMap(ProgramData data) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The begin and end times are stored as "startTime" and "endTime", while the record's
        // fields are named begin and end.
        map.put("programId", data.mProgramID);
        map.put("programName", data.mProgramName);
        map.put("startTime", data.mBeginTime);
        map.put("endTime", data.mEndTime);
        map.put("programUrl", data.mProgramUrl);
        map.put("urlType", data.mUrlType);
        return map;
    }

    public static Map<String, Object> getProgramMapBox(ProgramDataBox data) {
        // A ProgramDataBox is passed straight to getProgramMap, so a box programme gives exactly
        // the same keys as an ordinary one.
        return getProgramMap(data);
    }
}
