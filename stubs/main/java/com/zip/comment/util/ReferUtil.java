// Stand-in for the outside channel-reader library: reads the channel from the installed APK's zip comment.
package com.zip.comment.util;

import android.content.Context;

import java.util.zip.ZipFile;

public final class ReferUtil {
    private ReferUtil() {
    }

    /** Value for {@code key} in a zip comment of {@code key=value} pairs (lines or ';'-separated), else defaultValue. */
    public static String getChannelId(Context context, String key, String defaultValue) {
        if (context == null || key == null) return defaultValue;
        String comment;
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            comment = zip.getComment();
        } catch (Exception e) {
            return defaultValue;
        }
        if (comment == null) return defaultValue;
        for (String pair : comment.split("[;\\r\\n]+")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                String value = pair.substring(eq + 1).trim();
                return value.isEmpty() ? defaultValue : value;
            }
        }
        return defaultValue;
    }
}
