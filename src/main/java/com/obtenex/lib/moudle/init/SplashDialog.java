/*
 * Shows a full-screen, non-cancelable dialog whose content is an empty LinearLayout, styled by the
 * LSDialogStyle.Common resource. onCreate posts a SplashDismissTask for durationSeconds later, and
 * that task closes the dialog if it is still showing and then calls the listener's onFinish.
 */
package com.obtenex.lib.moudle.init;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ScreenLayout;

public class SplashDialog extends Dialog {

    /**
     * 开屏时间，单位秒
     */
    private int durationSeconds = 3;

    /**
     * 为false时对话框创建后立即关闭
     */
    private boolean dismissable = false;

    SplashListener listener;


    /**
     * seconds replaces the default of 3.
     */
    public SplashDialog(Context context, int seconds) {
        super(context, ResUtil.getStyleId(context, "LSDialogStyle.Common"));
        this.durationSeconds = seconds;
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(content);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (!dismissable) {
            dismiss();
        }
        if (ScreenLayout.isPortrait(getContext())) {
        }
        // The delay is in milliseconds: SplashInitializer passes 3, giving 3000 ms. The task is
        // posted even after an early dismiss, so onFinish is still delivered.
        new Handler().postDelayed(new SplashDismissTask(this), durationSeconds * 1000);
    }

}
