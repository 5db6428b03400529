/*
 * Robolectric shadow of SmsManager that splits a message into parts of at most 160 characters and
 * leaves sending to ShadowSmsManager.
 */
package com.zalritix.istouch.client.screenmoving;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * The host's part for text messages: Robolectric has no SMS service to divide a message with, so
 * the phone's radio rule is kept here, a part each 160 characters; sending stays Robolectric's.
 */
@Implements(SmsManager.class)
public class ShadowPhoneSmsManager extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<String>();
        // Steps by 160 and clips the last part with Math.min: 350 characters give parts of 160,
        // 160 and 30. Empty text gives an empty list, and null text throws NullPointerException at
        // text.length().
        for (int i = 0; i < text.length(); i += 160) {
            parts.add(text.substring(i, Math.min(text.length(), i + 160)));
        }
        return parts;
    }
}
