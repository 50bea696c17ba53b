/*
 * Holds the new username, password, activity and dialog from accountRegister until the register
 * response arrives, then passes them to LoginHelper with the flag true.
 */
package com.obtenex.lib.moudle.login;

import android.content.Context;

import com.obtenex.lib.http.Callback;
import com.obtenex.lib.moudle.login.b.LoginHelper;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.views.weidgets.ProgressDialog;

/**
 * 用户注册回调处理
 */
class RegisterCallback implements Callback {
    final LoginManager manager;
    final Context context;
    final String username;
    final String password;
    final LoginRegisterActivity activity;
    final ProgressDialog dialog;

    RegisterCallback(LoginManager manager, Context context, String username, String password, LoginRegisterActivity activity, ProgressDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.username = username;
        this.password = password;
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void callback(String value) {
        // The password is kept here so LoginHelper receives it together with the response. Quick
        // register has no password to pass.
        LoginHelper.handleLoginResponse(context, value, username, password, activity, dialog, true);
    }
}
