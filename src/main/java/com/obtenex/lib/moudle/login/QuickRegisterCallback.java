/*
 * Passes the phone-register response to LoginHelper with the phone number as username, an empty
 * password and the flag true. RegisterCallback uses the same flag, while the two login callbacks
 * pass false.
 */
package com.obtenex.lib.moudle.login;

import android.content.Context;

import com.obtenex.lib.http.Callback;
import com.obtenex.lib.moudle.login.b.LoginHelper;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.views.weidgets.ProgressDialog;

/**
 * 快速注册回调处理
 */
class QuickRegisterCallback implements Callback {
    final LoginManager manager;

    final Context context;
    final String username;
    final LoginRegisterActivity activity;
    final ProgressDialog dialog;

    QuickRegisterCallback(LoginManager manager, Context context, String username, LoginRegisterActivity activity, ProgressDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.username = username;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void callback(String value) {
        LoginHelper.handleLoginResponse(context, value, username, "", activity, dialog, true);
    }
}
