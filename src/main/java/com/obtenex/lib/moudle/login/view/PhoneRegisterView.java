/*
 * Phone-number registration form with a 60 second resend lockout on the verification-code button.
 * init inflates the layout, binds the widgets, attaches a PhoneCodeCallback to a LoginHelper and
 * restores any lockout left from the last request. initView routes all clicks through one
 * PhoneRegisterClickListener. The lockout is stored in preferences as the last send time, so it
 * outlasts this view instance. The VerifyCodeTimer it starts is cancelled when the view detaches.
 */
package com.obtenex.lib.moudle.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obtenex.lib.moudle.login.adapter.ThrottledLinearLayout;
import com.obtenex.lib.moudle.login.b.LoginHelper;
import com.obtenex.lib.moudle.login.c.AccountPresenter;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;

/**
 * 手机号注册布局
 **/
public class PhoneRegisterView extends ThrottledLinearLayout {
    /**
     * Package-visible so the click listener, the code callback and the timer can read and update
     * these fields.
     */
    AccountPresenter listener;
    EditText phoneInput, codeInput;
    TextView loginHintText, emailRegisterText;
    Button registerButton, getCodeButton;
    LoginRegisterActivity activity;
    /**
     * Current countdown, or null if none has started; each lockout in refreshCountdown replaces it
     * with a new timer.
     */
    VerifyCodeTimer countDownTimer;
    CheckBox clauseCheck;
    View clauseText;
    private LoginHelper smsSender;

    /**
     * Works out how much of the lockout remains from the stored send time. Example: a code sent
     * 15000 ms ago gives a timer of 60000 - 15000 = 45000 ms ticking every 1000 ms. A code sent
     * 60000 ms or more ago re-enables the button at once.
     */
    final void refreshCountdown() {
        long lastTime = UserPrefs.getLastVerifyCodeTime(getContext());
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastTime;
        if (diff < 60000L) {
            getCodeButton.setClickable(false);
            getCodeButton.setEnabled(false);
            countDownTimer = new VerifyCodeTimer(this, 60000L - (currentTime - lastTime), 1000);
            countDownTimer.start();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            getCodeButton.setEnabled(true);
            getCodeButton.setClickable(true);
        }
    }


    @Override
    public void init(Context context) {
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }
        LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "bb_reg_by_phone"), this);
        phoneInput = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_phone_loginName"));
        codeInput = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_phone_loginPW"));
        // 获取验证码
        getCodeButton = findViewById(ResUtil.getIdResId(getContext(), "bb_btn_getVerifyCode"));
        clauseCheck = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_by_phonenum_clause"));
        registerButton = findViewById(ResUtil.getIdResId(getContext(), "bb_phonenum_regBut"));
        loginHintText = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_by_phone_text_has_account"));
        emailRegisterText = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_acount_text_by_email"));
        clauseText = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_by_phonenum_clause_text"));
        smsSender = new LoginHelper();
        // The callback gets the context passed to init for its toasts and preference reads.
        smsSender.setCallback(new PhoneCodeCallback(this, context));
        // Runs during init so that a countdown from a recent request resumes when the page is
        // shown again.
        refreshCountdown();
    }

    public void setListener(AccountPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        PhoneRegisterClickListener phoneRegisterClickListener = new PhoneRegisterClickListener(this);
        loginHintText.setOnClickListener(phoneRegisterClickListener);
        registerButton.setOnClickListener(phoneRegisterClickListener);
        clauseText.setOnClickListener(phoneRegisterClickListener);
        emailRegisterText.setOnClickListener(phoneRegisterClickListener);
        getCodeButton.setOnClickListener(phoneRegisterClickListener);
    }

    public PhoneRegisterView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks that would otherwise keep updating the button after the view is removed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
