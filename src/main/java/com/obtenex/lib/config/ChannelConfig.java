/*
 * Reads the channel id through ReferUtil and saves it to UserPrefs when non-empty.
 */
package com.obtenex.lib.config;

import android.content.Context;

import com.obtenex.lib.utils.prefs.UserPrefs;
import com.zip.comment.util.ReferUtil;

public class ChannelConfig {
    public static String resolveChannel(Context context) {
        String chennelId = ReferUtil.getChannelId(context, "lk_sy_android", "");
        if (chennelId != null && !"".equals(chennelId)) {
            UserPrefs.setAjcs(context, chennelId);
        }
        // Returns the stored value, so an earlier saved channel survives a later empty read.
        return UserPrefs.getAjcs(context);
    }
}
