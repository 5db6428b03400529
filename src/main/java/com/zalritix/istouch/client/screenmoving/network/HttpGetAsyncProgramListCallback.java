/*
 * Receives a list of ProgramInfo days, or the exception that ended the request. It mirrors the box
 * feed's callback.
 */
package com.zalritix.istouch.client.screenmoving.network;

import com.zalritix.istouch.client.screenmoving.network.HttpGetAsyncProgramList.ProgramInfo;

import java.util.List;

/**
 * A channel's programmes by day, or the failure.
 */
public interface HttpGetAsyncProgramListCallback {
    void onProgramListData(List<ProgramInfo> programList);

    void onError(Exception e);
}
