/*
 * One-tap registration page that registers with the device's phone number and a code read from
 * preferences. init inflates the layout, binds the widgets by resource name and attaches a
 * QuickRegisterCallback to a LoginHelper. initView wires four controls to one
 * QuickRegisterClickListener. The click listener opens progressDialog and requests the code. The
 * callback then either calls register or falls back to the manual phone page, and both paths
 * dismiss the dialog.
 */
package com.obtenex.lib.moudle.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtenex.lib.moudle.login.adapter.ThrottledLinearLayout;
import com.obtenex.lib.moudle.login.b.LoginHelper;
import com.obtenex.lib.moudle.login.c.PhonePresenter;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.views.weidgets.ProgressDialog;

public class QuickRegisterView extends ThrottledLinearLayout {
    /**
     * Package-visible so the click listener and the callback can reach these fields.
     */
    PhonePresenter listener;
    TextView hasAccountText, emailRegisterText;
    Button registerButton;
    LoginRegisterActivity activity;
    CheckBox clauseCheck;
    View clauseText;
    /**
     * Created on the first register tap and shared with the callback, which dismisses it on
     * success and on failure.
     */
    ProgressDialog progressDialog;
    private LoginHelper smsSender;

    /**
     * Called after a successful code request. The code comes from preferences, not from any input,
     * so the presenter receives whatever value is stored at this moment.
     */
    void register(String phoneNumber) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String autoSmsCode = UserPrefs.getPhoneVerifyCode(getContext());
        listener.submitLogin(phoneNumber, autoSmsCode);
    }

    @Override
    public void init(Context context) {
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }
        LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "bb_reg_by_phone_qucik"), this);
        clauseCheck = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_by_quick_clause"));
        registerButton = findViewById(ResUtil.getIdResId(getContext(), "regByPhoneBtn"));
        hasAccountText = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_by_quick_text_has_account"));
        emailRegisterText = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_quick_text_by_email"));
        clauseText = findViewById(ResUtil.getIdResId(getContext(), "bb_reg_by_quick_clause_text"));
        smsSender = new LoginHelper();
        // The callback gets the init context for its toasts.
        smsSender.setCallback(new QuickRegisterCallback(this, context));
    }

    public void setListener(PhonePresenter listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        QuickRegisterClickListener clickListener = new QuickRegisterClickListener(this);
        hasAccountText.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        clauseText.setOnClickListener(clickListener);
        emailRegisterText.setOnClickListener(clickListener);
    }

    public QuickRegisterView(Context context) {
        super(context);
    }
}
