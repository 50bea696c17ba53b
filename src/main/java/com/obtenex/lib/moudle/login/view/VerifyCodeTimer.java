/*
 * Countdown that drives the get-code button of PhoneRegisterView. Each tick keeps the button
 * disabled and shows the remaining whole seconds. On finish it restores the normal background,
 * clears the text and re-enables the button.
 */
package com.obtenex.lib.moudle.login.view;

import android.os.CountDownTimer;

import com.obtenex.lib.utils.ResUtil;

class VerifyCodeTimer extends CountDownTimer {
    final PhoneRegisterView owner;

    public VerifyCodeTimer(PhoneRegisterView owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if (owner.getCodeButton != null) {
            owner.getCodeButton.setBackgroundResource(ResUtil.getDrawableId(owner.getContext(), "bb_reg_phone_getverifycode"));
            owner.getCodeButton.setText("");
            owner.getCodeButton.setEnabled(true);
            owner.getCodeButton.setClickable(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Re-applied on every tick so the button stays locked even if something else enabled it
        // meanwhile.
        owner.getCodeButton.setEnabled(false);
        owner.getCodeButton.setClickable(false);
        owner.getCodeButton.setBackgroundResource(ResUtil.getDrawableId(owner.getContext(), "bb_get_verifycode_select"));
        // Integer division truncates; for example 45999 ms left shows 45秒.
        owner.getCodeButton.setText(millisUntilFinished / 1000 + "秒");

    }
}
