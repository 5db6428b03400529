/*
 * Gives the client's windows the framework's preference store through a class in their own
 * package, adding nothing to it.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;

/**
 * The application's preferences under the name the client's windows use; the framework's class
 * holds them.
 */
public class BasePreferences extends com.zalritix.istouch.framework.database.BasePreferences {

    public BasePreferences(Context context) {
        super(context);
    }
}
