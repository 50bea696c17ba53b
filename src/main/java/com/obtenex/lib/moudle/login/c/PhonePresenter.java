/*
 * Serves the phone-number page. It opens the user agreement, switches the activity between states,
 * asks LoginManager for an SMS code and submits phone plus code for quick registration.
 * submitLogin shows a non-cancelable progress dialog, created once, and passes it along with the
 * inputs; showPage and goToPage do the same thing.
 */
package com.obtenex.lib.moudle.login.c;

import android.content.Context;

import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.moudle.login.LoginManager;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.views.weidgets.ProgressDialog;

/**
 * 手机验证码快速注册 Presenter
 */
public class PhonePresenter {

    private Context context;
    private LoginRegisterActivity activity;
    private ProgressDialog dialog;

    public PhonePresenter(Context context, LoginRegisterActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Reuses the first dialog created and calls show only when it is hidden, so pressing submit
     * again opens no second dialog.
     */
    private void showProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 打开用户协议
     */
    public void openUserAgreement() {
        Navigator.openWebView(context, "用户协议", UrlConfig.URL_WEB_SERVICE);
    }

    /**
     * 显示页面
     */
    public void showPage(LoginRegisterActivity act, int pageIndex) {
        act.showState(pageIndex);
    }

    /**
     * 发送验证码
     */
    public void sendSmsCode(String phone) {
        // The dialog passed on is null until submitLogin has run once.
        LoginManager.getInstance().requestSmsCode(context, phone, dialog);
    }

    /**
     * 提交手机号与验证码
     */
    public void submitLogin(String phone, String code) {
        showProgress();
        LoginManager.getInstance().quickRegister(context, phone, code, activity, dialog);
    }

    /**
     * 跳转到目标页面
     */
    public void goToPage(LoginRegisterActivity act, int pageIndex) {
        act.showState(pageIndex);
    }
}
