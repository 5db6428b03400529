/*
 * Wraps the recent channels store so each call opens it, does one read or write, and closes it
 * again. No connection is kept between calls, so callers need no set-up or tear-down order.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;

import com.zalritix.istouch.client.screenmoving.database.ChannelHistory;
import com.zalritix.istouch.client.screenmoving.database.ChannelHistory.ChannelHistoryItem;

import java.util.List;

/**
 * The recent channels store, opened and closed around each use.
 */
public final class DbUtil {

    public static List<ChannelHistoryItem> getDbChannelList(Context context) {
        ChannelHistory history = new ChannelHistory();
        // open must come before getList, which reads the opened store.
        history.open(context);
        // The list is taken before close, so it is already filled when the store shuts.
        List<ChannelHistoryItem> list = history.getList();
        history.close();
        return list;
    }

    public static void AddOrUpdateDbChannel(Context context, int channelId, long time) {
        ChannelHistory history = new ChannelHistory();
        history.open(context);
        // The channel id says which record to add or update, and time is the value stored with it.
        history.addOrUpdate(channelId, time);
        history.close();
    }
}
