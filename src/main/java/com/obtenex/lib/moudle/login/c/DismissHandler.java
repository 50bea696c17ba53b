/*
 * Dismisses the owning LoginPresenter's progress dialog when it receives message 0, which
 * LoginPresenter posts with a delay.
 */
package com.obtenex.lib.moudle.login.c;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
    private final LoginPresenter presenter;
    DismissHandler(LoginPresenter presenter){
        this.presenter = presenter;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            presenter.dialog.dismiss();
        }
    }
}
