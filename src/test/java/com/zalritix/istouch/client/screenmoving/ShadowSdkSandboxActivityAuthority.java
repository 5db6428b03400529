/*
 * Robolectric shadow of the hidden SdkSandboxActivityAuthority (isInAndroidSdk = false), whose one
 * check says that no intent starts an SDK sandbox activity, so LocalActivityManager can start its
 * child activities.
 */
package com.zalritix.istouch.client.screenmoving;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for child activities (LocalActivityManager): Robolectric's package manager has
 * no SDK sandbox to ask about, and on a phone none of the app's intents starts a sandboxed activity.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, and neither argument is read, so null ones are accepted too.
        return false;
    }
}
