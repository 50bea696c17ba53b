/*
 * Validates and dispatches clicks from the phone registration form to its AccountPresenter,
 * matching each control by reference against PhoneRegisterView fields. The two links switch pages
 * through the owning activity, and the agreement text opens the terms. The register and get-code
 * buttons check the phone number, the code and the agreement box in a fixed order before calling
 * the presenter.
 */
package com.obtenex.lib.moudle.login.view;

import android.view.View;

import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.ToastUtil;

class PhoneRegisterClickListener implements View.OnClickListener {

    final PhoneRegisterView owner;

    PhoneRegisterClickListener(PhoneRegisterView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.loginHintText) {
            if (owner.activity != null) {
                owner.listener.showPage(owner.activity, LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
            }
        } else if (v == owner.registerButton) {
            // Throttling is checked before validation here, so a rapid second tap shows no toast
            // at all.
            if (!owner.isFastClick()) {
                String phone = owner.phoneInput.getText().toString();
                String smsCode = owner.codeInput.getText().toString();
                // Checks run in order and stop at the first failure. For example, a valid phone
                // with an empty code shows only the code toast, even when the agreement box is
                // also unticked.
                if ((phone == null) || ("".equals(phone)) || (!DeviceInfo.isValidPhone(phone))) {
                    ToastUtil.toast(owner.getContext(), "请输入正确手机号");
                } else if ((smsCode == null) || ("".equals(smsCode))) {
                    ToastUtil.toast(owner.getContext(), "请输入验证码");
                } else if (!owner.clauseCheck.isChecked()) {
                    ToastUtil.toast(owner.getContext(), "请阅读注册协议并勾选同意《用户注册服务协议》");
                } else {
                    owner.listener.submitLogin(phone, smsCode);
                }
            }
        } else if (v == owner.clauseText) {
            owner.listener.openUserAgreement();
        } else if (v == owner.emailRegisterText) {
            if (owner.activity != null) {
                owner.listener.goToPage(owner.activity,LoginRegisterActivity.STATE_REGISTER_ACCOUNT);
            }
        } else if (v == owner.getCodeButton) {
            // Unlike registration, this path validates before throttling, so invalid input always
            // gets a toast. The keyboard is hidden on valid input even if the throttle then drops
            // the request.
            String phone = owner.phoneInput.getText().toString();
            if(phone==null||"".equals(phone)){
                ToastUtil.toast(owner.getContext(), "请输入手机号");
            }else if(!DeviceInfo.isValidPhone(phone)){
                ToastUtil.toast(owner.getContext(), "请填写正确的手机号");
            }else if (!owner.clauseCheck.isChecked()) {
                ToastUtil.toast(owner.getContext(), "请阅读注册协议并勾选同意《用户注册服务协议》");
            } else {
                DeviceInfo.hideKeyboard(owner.getContext(), v);
                if (!owner.isFastClick()) {
                    owner.listener.sendSmsCode(phone);
                }
            }
        }
    }
}
