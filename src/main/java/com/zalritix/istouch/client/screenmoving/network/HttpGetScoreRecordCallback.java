/*
 * Receives a ScoreRecordData holding the score, or the exception of the request or the parsing.
 */
package com.zalritix.istouch.client.screenmoving.network;

/**
 * The user's score for a programme, or the failure.
 */
public interface HttpGetScoreRecordCallback {
    void onScoreRecordData(HttpGetScoreRecord.ScoreRecordData data);

    void onError(Exception e);
}
