/*
 * Receives the days of a channel's box feed, each a ProgramInfoBox with its date and programmes,
 * or the exception that ended the request.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramListBoxUrl.ProgramInfoBox;

import java.util.List;

/**
 * A channel's programmes by day with the addresses the TV box plays, or the failure.
 */
public interface HttpGetAsyncProgramListBoxUrlCallback {
    void onProgramListDataBox(List<ProgramInfoBox> programList);

    void onError(Exception e);
}
