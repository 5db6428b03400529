package com.zalritix.istouch.client.screenmoving.utils;

/**
 * String helpers.
 */
public final class StringUtil {

    public static boolean isEmpty(String str) {
        // Null and "" both count as empty; a string of spaces does not.
        return null == str || str.length() == 0;
    }

    /**
     * Writes every character outside ASCII as a \\uXXXX escape, so a URL with Chinese file names
     * reaches the box in plain ASCII.
     */
    public static String switch2Unicode(String str) {
        if (null == str) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Characters below 0x80 are plain ASCII and are copied unchanged.
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
