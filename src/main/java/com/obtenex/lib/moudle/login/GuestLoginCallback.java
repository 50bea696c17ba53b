/*
 * Receives the token-login response and passes it to LoginHelper with an empty username and
 * password. It also passes the manager's shared dialog field and the final flag false, as for
 * account login.
 */
package com.obtenex.lib.moudle.login;

import android.content.Context;

import com.obtenex.lib.http.Callback;
import com.obtenex.lib.moudle.login.b.LoginHelper;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;

class GuestLoginCallback implements Callback {
    final LoginManager manager;

    final Context context;
    final LoginRegisterActivity activity;

    GuestLoginCallback(LoginManager manager, Context context, LoginRegisterActivity activity) {
        this.manager = manager;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void callback(String value) {
        LoginHelper.handleLoginResponse(context, value, "", "", activity, manager.dialog, false);
    }
}
