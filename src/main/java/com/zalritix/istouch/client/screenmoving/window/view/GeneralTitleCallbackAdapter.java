/*
 * Lets a window implement only the title buttons it shows, because every callback here does
 * nothing by default.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

/**
 * A GeneralTitleCallback that ignores every button; windows override the ones they show.
 */
public class GeneralTitleCallbackAdapter implements GeneralTitleCallback {

    @Override
    public void imageBackInterface() {
    }

    @Override
    public void collectImageInterface() {
    }

    @Override
    public void recentlyImageInterface() {
    }

    @Override
    public void searchImageInterface() {
    }
}
