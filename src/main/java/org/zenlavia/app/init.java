/*
 * Only logs the class name of the properties and the host's files directory; a null properties or
 * context throws a NullPointerException.
 */
package org.zenlavia.app;

import android.content.Context;
import android.util.Log;

/**
 * Runs before the plug-in framework starts: the host's files directory must exist, as the
 * properties and the bundle are copied into it.
 */
public class init {

    public static void init(Context android, PropertyInstance properties) {
        Log.d("zenlavia", "init " + properties.getClass().getName() + " in " + android.getFilesDir());
    }
}
