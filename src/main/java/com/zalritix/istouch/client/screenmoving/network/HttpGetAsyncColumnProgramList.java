/*
 * Makes no requests of its own: its only member pairs a column id with that column's programme
 * list, which starts as an empty list.
 */
package com.zalritix.istouch.client.screenmoving.network;

import java.util.ArrayList;
import java.util.List;

/**
 * The programme list of a column, kept by the application for the player.
 */
public class HttpGetAsyncColumnProgramList {

    public static class ClassProgramData {
        public String mColumnId = null;
        public List<HttpGetAsyncProgramList.ProgramData> mProgramList = new ArrayList<HttpGetAsyncProgramList.ProgramData>();
    }
}
