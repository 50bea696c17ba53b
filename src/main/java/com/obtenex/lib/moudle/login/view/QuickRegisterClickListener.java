/*
 * Dispatches clicks on the quick registration page. The register button uses the device's own
 * phone number rather than typed input. It shows a non-cancelable progress dialog and asks the
 * PhonePresenter to send a code, and QuickRegisterCallback carries the flow on from there. The
 * other controls switch pages or open the agreement.
 */
package com.obtenex.lib.moudle.login.view;

import android.view.View;

import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.views.weidgets.ProgressDialog;

class QuickRegisterClickListener implements View.OnClickListener {

    final QuickRegisterView owner;

    QuickRegisterClickListener(QuickRegisterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.hasAccountText) {
            if (owner.activity != null) {
                owner.listener.showPage(owner.activity, LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
            }
        } else if (v == owner.registerButton) {
            if (!owner.isFastClick()) {
                // The number is read before the agreement check but is used only when the box is
                // ticked.
                String phoneNum = DeviceInfo.getNormalizedPhoneNumber(owner.getContext());
                if (!owner.clauseCheck.isChecked()) {
                    ToastUtil.toast(owner.getContext(), "请阅读注册协议并勾选同意《用户注册服务协议》");
                } else {
                    // The dialog is created once and reused; the isShowing check keeps a pending
                    // request from showing it twice.
                    if (owner.progressDialog == null) {
                        owner.progressDialog = new ProgressDialog(owner.getContext());
                        owner.progressDialog.setCancelable(false);
                    }
                    if (owner.progressDialog != null && !owner.progressDialog.isShowing()) {
                        owner.progressDialog.show();
                        owner.progressDialog.setMessage("注册中");
                    }
                    owner.listener.sendSmsCode(phoneNum);
                }
            }
        } else if (v == owner.clauseText) {
            owner.listener.openUserAgreement();
        } else if (v == owner.emailRegisterText) {
            if (owner.activity != null) {
                owner.listener.goToPage(owner.activity, LoginRegisterActivity.STATE_REGISTER_ACCOUNT);
            }
        }
    }
}
