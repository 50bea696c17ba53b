/*
 * Account-and-password login form hosted by LoginRegisterActivity. init inflates the layout, binds
 * the widgets and prefills credentials. It takes them from the saved preference account and
 * password, or else from the most recently stored user. initView then attaches one shared
 * AccountClickListener to all five clickable controls. The fields are package-visible so that
 * listener can read them and call validateInput before handing the inputs to the LoginPresenter.
 * fillAccount lets the activity overwrite both inputs later.
 */
package com.obtenex.lib.moudle.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.moudle.login.adapter.ThrottledLinearLayout;
import com.obtenex.lib.moudle.login.c.LoginPresenter;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.utils.UserStorage;
import com.obtenex.lib.utils.prefs.UserPrefs;

import java.util.List;

public class LoginAccountView extends ThrottledLinearLayout {

    /**
     * Receives every user action; the activity sets it right after construction, before adding the
     * view to its container.
     */
    LoginPresenter listener;
    /**
     * Null when the context is not a LoginRegisterActivity; page switches are then skipped.
     */
    LoginRegisterActivity activity;
    /**
     * Whether the password is currently shown; flipped by AccountClickListener after each toggle.
     */
    boolean passwordVisible  = false;
    EditText accountInput,passwordInput;
    Button registerButton,helpButton,loginButton;
    ImageView selectAccountIcon,passwordToggleIcon;
    /**
     * Users loaded during prefill; only the last entry is ever read.
     */
    private List<LSUser> savedAccounts;
    View accountLayout;

    public LoginAccountView(Context context) {
        super(context);
    }

    /**
     * 登录的表单数据验证。
     **/
    final boolean validateInput() {
        // Both inputs are checked together so that one toast covers either being empty.
        // TextUtils.isEmpty also treats null text as empty.
        boolean valid = true;
        if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
            ToastUtil.toast(getContext(), "帐号或密码不能为空");
            valid = false;
        }
        return valid;
    }

    /**
     * Preference values are used only when both the account and the password are non-empty. For
     * example, a saved account with an empty password falls back to the last stored user. If no
     * users are stored, the inputs keep whatever the layout gave them.
     */
    private void fillSavedAccount() {
        String account = UserPrefs.getAccount(context);
        String pwd = UserPrefs.getLoginPassword(context);
        savedAccounts = UserStorage.loadUsers(context);
        if (account.equals("") || "".equals(pwd)) {
            if (savedAccounts != null && savedAccounts.size() > 0) {
                accountInput.setText(savedAccounts.get(savedAccounts.size() - 1).getAccount());
                passwordInput.setText(savedAccounts.get(savedAccounts.size() - 1).getPassword());
            }
        } else {
            accountInput.setText(account);
            passwordInput.setText(pwd);
        }
    }

    @Override
    public void init(Context context) {
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }
        // The layout and widget ids are resolved from name strings, so these names must match the
        // packaged resources.
        LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "bb_login_account"), this);
        accountLayout = this.findViewById(ResUtil.getIdResId(getContext(), "loginAccount"));
        helpButton = findViewById(ResUtil.getIdResId(getContext(), "bb_login_help"));
        selectAccountIcon = findViewById(ResUtil.getIdResId(getContext(), "bb_select_account"));
        passwordToggleIcon = findViewById(ResUtil.getIdResId(getContext(), "fg_pwd_login_eye"));
        registerButton = findViewById(ResUtil.getIdResId(getContext(), "bb_login_accont_toReg"));
        accountInput = findViewById(ResUtil.getIdResId(getContext(), "bb_login_accont_loginName"));
        passwordInput = findViewById(ResUtil.getIdResId(getContext(), "bb_login_accont_loginPW"));
        loginButton = findViewById(ResUtil.getIdResId(getContext(), "bb_login_accont_toLogin"));
        // Prefill must come after the findViewById calls because it writes into the inputs.
        fillSavedAccount();
        // Puts the cursor after any prefilled text.
        accountInput.setSelection(accountInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    public void setListener(LoginPresenter listener) {
        this.listener = listener;
    }

    /**
     * Called from the activity's onResume to replace both inputs; the cursor is moved to the end
     * just as in init.
     */
    public void fillAccount(String userName,String password) {
        accountInput.setText(userName);
        passwordInput.setText(password);
        accountInput.setSelection(accountInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());

    }

    @Override
    public void initView() {
        // One listener instance serves all the controls and tells them apart by reference.
        AccountClickListener accountClickListener = new AccountClickListener(this);
        registerButton.setOnClickListener(accountClickListener);
        helpButton.setOnClickListener(accountClickListener);
        selectAccountIcon.setOnClickListener(accountClickListener);
        passwordToggleIcon.setOnClickListener(accountClickListener);
        loginButton.setOnClickListener(accountClickListener);

    }
}
