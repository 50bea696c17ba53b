/*
 * Builds the register-by-account form. init inflates the layout, finds each widget by resource
 * name through ResUtil, and prefills the login name and password with random digits. initView then
 * sends clicks from four widgets to one RegisterClickListener. That listener reads these
 * package-private fields directly, so init must have set them before any click arrives.
 * setCallback must supply a RegisterPresenter before the register, agreement or phone links are
 * tapped, since the listener calls it without a null check.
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
import com.obtenex.lib.moudle.login.c.RegisterPresenter;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.ResUtil;

public class RegisterByAccountView extends ThrottledLinearLayout {

    Button registerButton;
    TextView hasAccountText;
    RegisterPresenter callback;
    /**
     * Stays null when the hosting context is not a LoginRegisterActivity, and the has-account link
     * then does nothing.
     */
    LoginRegisterActivity activity;
    EditText loginNameEdit;
    EditText passwordEdit;
    CheckBox clauseCheckBox;
    TextView phoneLoginText;
    View clauseTextView;

    public RegisterByAccountView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {

        if (context instanceof LoginRegisterActivity)
            activity = (LoginRegisterActivity) context;

        LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "bb_reg_by_account"), this);
        registerButton = findViewById(ResUtil.getViewId(getContext(), "bb_reg_acount_regBut"));
        hasAccountText = findViewById(ResUtil.getViewId(getContext(), "bb_reg_by_account_text_has_account"));
        phoneLoginText = findViewById(ResUtil.getViewId(getContext(), "bb_reg_acount_text_by_phone"));
        clauseCheckBox = findViewById(ResUtil.getViewId(getContext(), "bb_reg_by_account_clause"));
        loginNameEdit = findViewById(ResUtil.getViewId(getContext(), "bb_reg_by_account_loginName"));
        passwordEdit = findViewById(ResUtil.getViewId(getContext(), "bb_reg_by_account_loginPW"));
        clauseTextView = findViewById(ResUtil.getViewId(getContext(), "bb_reg_by_account_clause_text"));

        // An 8-digit name and a 6-digit password both fall inside the 6 to 20 length range that
        // RegisterClickListener checks, so the prefilled form passes validation unchanged.
        loginNameEdit.setText(DeviceInfo.generateRandomDigits(context, 8));
        // Puts the cursor after the last of the 8 digits, so typing appends to the generated name.
        loginNameEdit.setSelection(loginNameEdit.getText().toString().length());
        passwordEdit.setText(DeviceInfo.generateRandomDigits(context, 6));
    }

    public void setCallback(RegisterPresenter callback) {
        this.callback = callback;
    }

    @Override
    public void initView() {

        // One shared listener tells the source apart by comparing the clicked view with the fields
        // set in init.
        RegisterClickListener clickListener = new RegisterClickListener(this);

        hasAccountText.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        clauseTextView.setOnClickListener(clickListener);
        phoneLoginText.setOnClickListener(clickListener);
    }
}
