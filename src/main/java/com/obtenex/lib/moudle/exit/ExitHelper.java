/*
 * Exit routes: exitApp and exit both call exit() on the listener held by BBCoreData,
 * exitWithPlatform hands off to the platform, and exitDefault shows LSExitDialog with the LSDialog
 * style.
 */
package com.obtenex.lib.moudle.exit;

import android.content.Context;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.IBBApi;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.views.weidgets.LSExitDialog;

/**
 * 退出流程：平台退出、SDK退出对话框或直接退出
 */
public class ExitHelper {

    public static void exitApp(Context context) {
        BBCoreData.getInstance().getListener().exit();
    }

    /**
     * Same path as exitApp.
     */
    public static void exit(Context context) {
        exitApp(context);
    }

    public static void exitWithPlatform(Context context, IBBApi platform) {
        platform.exit(context);
    }

    public static void exitDefault(Context context, IBBApi platform) {
        new LSExitDialog(context, ResUtil.getStyleId(context, "LSDialog")).show();
    }
}
