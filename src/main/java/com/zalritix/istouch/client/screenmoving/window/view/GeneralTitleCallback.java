/*
 * Callbacks for the title bar's four buttons, one method per button.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

/**
 * The title bar's buttons: back, favourites, recently watched, search.
 */
public interface GeneralTitleCallback {
    void imageBackInterface();

    void collectImageInterface();

    void recentlyImageInterface();

    void searchImageInterface();
}
