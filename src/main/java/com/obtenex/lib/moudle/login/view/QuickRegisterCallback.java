/*
 * Finishes one-tap phone registration once a verification-code request returns. Code 0 registers
 * with the device's normalized phone number. Any other code closes the progress dialog, shows the
 * message and switches to the manual phone registration page when an activity is available.
 */
package com.obtenex.lib.moudle.login.view;

import android.content.Context;

import com.obtenex.lib.moudle.login.b.LoginCallback;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.ToastUtil;

class QuickRegisterCallback implements LoginCallback {

    final QuickRegisterView owner;
    final Context context;

    QuickRegisterCallback(QuickRegisterView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code == 0) {
            String phoneNum = DeviceInfo.getNormalizedPhoneNumber(owner.getContext());
            // register closes the dialog and submits the code held in preferences.
            owner.register(phoneNum);
        } else {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
            ToastUtil.toast(context, msg);
            if(owner.activity!=null){
                owner.listener.goToPage(owner.activity, LoginRegisterActivity.STATE_PHONE_REGISTER);
            }
        }
    }
}
