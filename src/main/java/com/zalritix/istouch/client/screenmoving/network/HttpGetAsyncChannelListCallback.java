/*
 * Receives the list of ChannelData entries, or the exception that ended the request.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncChannelList.ChannelData;

import java.util.List;

/**
 * The usable live channels, or the failure.
 */
public interface HttpGetAsyncChannelListCallback {
    void onChannelListData(List<ChannelData> channelList);

    void onError(Exception e);
}
