/*
 * Holds only the ShowDatesData type, a single guide day.
 */
package com.zalritix.istouch.client.screenmoving.network;

/**
 * The days a channel guide shows.
 */
public class HttpGetAsyncShowDates {

    public static class ShowDatesData {
        /** the day, in seconds since the epoch */
        public long mDate = -1;
    }
}
