/*
 * Shows plain short toasts, or a custom-layout toast after a delay, with the layout and view
 * looked up by resource name through ResUtil.
 */
package com.obtenex.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    public static void toast(Context context,String message){
        if (message == null || "".equals(message)) return;
        // For an Activity, the toast is posted to its UI thread through ToastTask; other contexts
        // show it right away via the application context.
        if (context instanceof Activity){
            ((Activity) context).runOnUiThread(new ToastTask(context,message));
        }else {
            try {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public static void mctoast(Context context, String message, long time) {
        Toast toast = new Toast(context);
        View layout = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "bb_view_toast"), null);
        TextView text = layout.findViewById(ResUtil.getViewId(context, "bb_message"));
        text.setText(message);
        toast.setView(layout);
        // Duration is always long; the time argument only delays when ToastShowTask is posted to
        // the main looper.
        toast.setDuration(Toast.LENGTH_LONG);
        new Handler(Looper.getMainLooper()).postDelayed(new ToastShowTask(toast),time);
    }
}
