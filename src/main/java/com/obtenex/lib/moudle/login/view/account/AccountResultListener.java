/*
 * Takes callbacks from AccountAdapter and copies their results into the login form. A failure
 * clears both fields, a success or refresh writes the account and password into them, and
 * refreshView makes the container visible.
 */
package com.obtenex.lib.moudle.login.view.account;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.obtenex.lib.core.LSResultListener;
import com.obtenex.lib.utils.Logger;

class AccountResultListener implements LSResultListener {
    final AccountPopup popup;
    final EditText accountText;
    final EditText passwordText;
    final View container;

    AccountResultListener(AccountPopup popup, EditText accountText, EditText passwordText, View container) {
        this.popup = popup;
        this.accountText = accountText;
        this.passwordText = passwordText;
        this.container = container;
    }

    @Override
    public void onFailture(int code, String msg) {
        accountText.setText("");
        passwordText.setText("");
    }

    @Override
    public void onSuccess(Bundle bundle) {
        Logger.w("点击了下拉帐号");
        Logger.w("uname=" + bundle.getString("uname"));
        // The bundle keys uname and upwd carry the account and password; getString returns null
        // for a missing key.
        accountText.setText(bundle.getString("uname"));
        passwordText.setText(bundle.getString("upwd"));

        accountText.setGravity(Gravity.CENTER_VERTICAL);
        passwordText.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void refreshAccounInfo(String account, String pwd) {
        Logger.w("刷新登录信息");
        accountText.setText(account);
        passwordText.setText(pwd);
    }

    @Override
    public void refreshView() {
        // Only ever sets VISIBLE; nothing in this listener hides the container again.
        container.setVisibility(View.VISIBLE);
    }
}
