/*
 * Positive button of the storage-permission tip dialog; it opens the app's settings page through
 * BasePlatform.goToAppSetting, whose result returns to onActivityResult with code 123.
 */
package com.obtenex.lib.platform;

import android.content.Context;
import android.content.DialogInterface;

class GoToSettingsClickListener implements DialogInterface.OnClickListener {

    final BasePlatform platform;
    final Context context;

    GoToSettingsClickListener(BasePlatform platform, Context context) {
        this.platform = platform;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        platform.goToAppSetting(context);
    }
}
