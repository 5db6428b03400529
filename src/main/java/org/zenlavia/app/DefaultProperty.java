/*
 * Wraps the host context as a PropertyInstance; that interface declares no methods, so the object
 * only carries the context.
 */
package org.zenlavia.app;

import android.content.Context;

/**
 * The settings the host hands the plug-in framework when it has none of its own: its context.
 */
public class DefaultProperty implements PropertyInstance {

    private final Context context;

    public DefaultProperty(Context context) {
        this.context = context;
    }
}
