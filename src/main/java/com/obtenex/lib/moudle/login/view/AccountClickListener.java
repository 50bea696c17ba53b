/*
 * Routes clicks from the account-login form's five controls to its LoginPresenter, reading the
 * widgets and the password-visibility flag held on the LoginAccountView it was built with. Each
 * click is matched by reference against the owner's fields, so a field that is still null never
 * matches.
 */
package com.obtenex.lib.moudle.login.view;

import android.view.View;

class AccountClickListener implements View.OnClickListener {

    final LoginAccountView owner;

    AccountClickListener(LoginAccountView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The register page opens only when the form's context was a LoginRegisterActivity;
        // otherwise the click does nothing.
        if (v == owner.registerButton) {
            if (owner.activity != null) {
                owner.listener.showPage(owner.activity, LoginRegisterActivity.STATE_REGISTER_ACCOUNT);
            }
        } else if (v == owner.helpButton) {
            owner.listener.openHelp();
        } else if (v == owner.selectAccountIcon) {
            owner.listener.initLoginView(owner.accountLayout, owner.accountInput, owner.passwordInput, owner.selectAccountIcon, owner.registerButton);
        } else if (v == owner.passwordToggleIcon) {
            // The presenter receives the flag as it was before this click, and the flag is
            // inverted only after the call. For example, a hidden password passes false, and the
            // field then records true.
            if (owner.passwordVisible) {//隐藏密码显示
                owner.listener.togglePasswordVisibility(owner.getContext(), owner.passwordInput, owner.passwordToggleIcon, owner.passwordVisible);
            } else {//显示密码显示
                owner.listener.togglePasswordVisibility(owner.getContext(), owner.passwordInput, owner.passwordToggleIcon, owner.passwordVisible);
            }
            owner.passwordVisible=!owner.passwordVisible;
        } else if (v == owner.loginButton) {
            // Login is submitted only when both inputs are non-empty; validateInput shows the
            // toast otherwise.
            if(owner.validateInput()){
                owner.listener.submitLogin(owner.accountInput,owner.passwordInput);
            }
        }
    }
}
