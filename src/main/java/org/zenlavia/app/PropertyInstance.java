package org.zenlavia.app;

/**
 * The host's settings handed to the plug-in framework when it starts.
 */
public interface PropertyInstance {
}
