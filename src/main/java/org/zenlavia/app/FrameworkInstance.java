/*
 * A single call starts the framework with its activators, the host context, the properties and the
 * screen metrics; any failure reaches the caller as an exception.
 */
package org.zenlavia.app;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * The plug-in framework a bundle carries: started once with the activators, the host context,
 * its properties and the screen.
 */
public interface FrameworkInstance {

    void start(List activatorList, Context android, PropertyInstance properties, DisplayMetrics displayMetrics)
            throws Exception;
}
