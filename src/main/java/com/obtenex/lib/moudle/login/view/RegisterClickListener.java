/*
 * Handles every click on RegisterByAccountView, picks the action by which of its widgets was
 * tapped, and calls into the view's RegisterPresenter.
 */
package com.obtenex.lib.moudle.login.view;

import android.text.TextUtils;
import android.view.View;

import com.obtenex.lib.utils.ToastUtil;

class RegisterClickListener implements View.OnClickListener {

    final RegisterByAccountView view;

    RegisterClickListener(RegisterByAccountView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Going back to account login is skipped when no LoginRegisterActivity hosts the view.
        if (v == view.hasAccountText) {
            if (view.activity != null) {
                view.callback.showPage(view.activity, LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
            }
        } else if (v == view.registerButton) {
            String loginname = view.loginNameEdit.getText().toString();
            String password = view.passwordEdit.getText().toString();

            // Checks run in the order account, password, agreement box, and only the first failure
            // shows a toast. They test length alone, so a 5-character name such as 12345 gets the
            // account toast while 123456 passes.
            if (TextUtils.isEmpty(loginname) || loginname.length() < 6 || loginname.length() > 20) {
                ToastUtil.toast(view.getContext(), "请输入6~20位的字母或数字作为帐号");
            } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                ToastUtil.toast(view.getContext(), "请输入6~20位的字母或数字作为密码");
            } else if (!view.clauseCheckBox.isChecked()) {
                ToastUtil.toast(view.getContext(), "请阅读注册协议并勾选同意《用户注册服务协议》");
            } else {
                // Passes the EditText widgets rather than their strings, so the presenter reads
                // the fields itself.
                view.callback.submitRegister(view.loginNameEdit, view.passwordEdit);
            }
        } else if (v == view.clauseTextView) {
            view.callback.openUserAgreement();
        } else if (v == view.phoneLoginText) {
            view.callback.goToPage(view.activity, LoginRegisterActivity.STATE_PHONE_REGISTER);
        }
    }

}
