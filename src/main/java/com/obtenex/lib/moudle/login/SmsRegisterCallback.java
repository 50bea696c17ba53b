/*
 * Logs the verification-code response and hands it, with the dialog, to LoginHelper. No user
 * fields are carried because this step only requests an SMS code.
 */
package com.obtenex.lib.moudle.login;

import android.content.Context;

import com.obtenex.lib.http.Callback;
import com.obtenex.lib.moudle.login.b.LoginHelper;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.views.weidgets.ProgressDialog;

class SmsRegisterCallback implements Callback {
    final LoginManager manager;

    final Context context;
    final ProgressDialog dialog;

    SmsRegisterCallback(LoginManager manager, Context context, ProgressDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void callback(String value) {
        Logger.d("短信注册网络返回:" + value.toString());
        LoginHelper.handleSmsCodeResponse(context, value, dialog);
    }

}
