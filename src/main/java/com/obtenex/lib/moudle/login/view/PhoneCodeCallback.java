/*
 * Handles the result of an SMS verification-code request for PhoneRegisterView. On code 0 it may
 * prefill the code, stores the send time and starts the resend countdown. On any other code it
 * shows the message, cancels a running countdown and re-enables the get-code button.
 */
package com.obtenex.lib.moudle.login.view;

import android.content.Context;

import com.obtenex.lib.moudle.login.b.LoginCallback;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;

class PhoneCodeCallback implements LoginCallback {

    final PhoneRegisterView owner;
    final Context context;

    PhoneCodeCallback(PhoneRegisterView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code == 0) {
            String phoneNum = DeviceInfo.getNormalizedPhoneNumber(context);
            // Autofill happens only when the typed number equals the device's normalized number;
            // otherwise the user types the code.
            if (phoneNum.equals(owner.phoneInput.getText().toString())) {
                String auto_sms_code = UserPrefs.getPhoneVerifyCode(context);
                owner.codeInput.setText(auto_sms_code);
            }
            ToastUtil.toast(context, "请求已发送，请注意查收短信");
            // refreshCountdown measures the 60 second lockout from this timestamp, so it must be
            // stored before that call.
            UserPrefs.setLastVerifyCodeTime(context, System.currentTimeMillis());
            owner.refreshCountdown();
        } else {
            ToastUtil.toast(context, msg);
            if (owner.countDownTimer != null) {
                owner.countDownTimer.cancel();
            }
            // Restores the normal button look that VerifyCodeTimer replaced during its ticks.
            owner.getCodeButton.setBackgroundResource(ResUtil.getDrawableId(context, "bb_reg_phone_getverifycode"));
            owner.getCodeButton.setEnabled(true);
            owner.getCodeButton.setClickable(true);
        }
    }
}
