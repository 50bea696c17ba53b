/*
 * Static helpers that show a notice URL in a dialog or in an activity, and arm automatic dismissal
 * for a progress dialog. showProgress stores the dialog in currentDialog, which DismissHandler
 * reads when its delayed message fires.
 */
package com.obtenex.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obtenex.lib.views.activitys.NoticeActivity;
import com.obtenex.lib.views.weidgets.LSNoticeDialog;
import com.obtenex.lib.views.weidgets.ProgressDialog;

public class DialogUtil {
    /**
     * Holds the most recent dialog passed to showProgress; DismissHandler dismisses it.
     */
    static ProgressDialog currentDialog;
    static Handler dismissHandler = new DismissHandler();
    public static void showUrlDialog(Context context,String url){
        if (url == null || "".equals(url))return;
        LSNoticeDialog dialog = new LSNoticeDialog(context);
        dialog.setCancelable(false);
        dialog.setUrl(url);
        dialog.show();
    }
    public static void showProgress(ProgressDialog progressDialog){
        currentDialog = progressDialog;
        // the dialog is dismissed automatically after 10 seconds
        dismissHandler.removeMessages(DismissHandler.DismissProgress);
        dismissHandler.sendEmptyMessageDelayed(DismissHandler.DismissProgress,10000);
    }

    public static void openNotice(Context context, String url) {
        if (url == null || "".equals(url))return;
        Intent intent = new Intent(context,NoticeActivity.class);
        intent.putExtra("url_web_pay",url);
        context.startActivity(intent);
    }
}
