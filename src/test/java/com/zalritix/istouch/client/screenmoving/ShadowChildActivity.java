/*
 * Reads the framework Activity's private mParent by reflection on every call, so the answer
 * follows whatever that field holds, null for a top-level window; the shadow takes effect only
 * where Robolectric's configuration lists it.
 */
package com.zalritix.istouch.client.screenmoving;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for child windows: Robolectric answers getParent() from a field of its own that
 * only its tests set, so a window run by a LocalActivityManager (the main screen's tabs) gets the
 * parent the platform gave it, as on a phone; the rest stays Robolectric's.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
