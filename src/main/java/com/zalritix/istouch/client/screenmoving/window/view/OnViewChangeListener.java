package com.zalritix.istouch.client.screenmoving.window.view;

/**
 * Told the index of the page a MyScrollLayout settles on.
 */
public interface OnViewChangeListener {
    void OnViewChange(int view);
}
