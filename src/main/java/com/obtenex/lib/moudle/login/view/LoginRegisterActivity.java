/*
 * Single host activity for the login and registration pages. It swaps one child view inside a
 * container according to an integer state. onCreate reads the start state from the intent extra,
 * defaulting to account login, and calls showState. showState builds a fresh view for that state
 * and, except on the success page, a presenter bound to this activity. currentState decides
 * whether back presses are honoured. onResume refills the login inputs when a shared flag asks for
 * it.
 */
package com.obtenex.lib.moudle.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.moudle.login.c.AccountPresenter;
import com.obtenex.lib.moudle.login.c.LoginPresenter;
import com.obtenex.lib.moudle.login.c.PhonePresenter;
import com.obtenex.lib.moudle.login.c.RegisterPresenter;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;

public class LoginRegisterActivity extends Activity {
    /*登录窗口状态*/
    public static int STATE_ACCOUNT_LOGIN = 0x01;//账户登录状态
    /*注册窗口状态*/
    public static int STATE_REGISTER_ACCOUNT = 0x02;//使用账户注册
    public static int STATE_REGISTER_SUCCESS = 0x03;//注册成功
    public static int STATE_PHONE_REGISTER = 0x04;//手机号码注册
    public static int STATE_QUICK_REGISTER = 0x05;//快速登录/注册
    /**
     * Last state passed to showState; onBackPressed reads it.
     */
    private int currentState;
    public static String STATE_EXTRA_KEY = "view_state";

    private ViewGroup contentContainer;
    private LoginAccountView accountView;
    private PhoneRegisterView phoneRegisterView;
    private QuickRegisterView quickRegisterView;
    private RegisterSuccessView registerSuccessView;
    private RegisterByAccountView registerAccountView;


    /**
     * Does nothing until onCreate has found the container. Each call discards the current child
     * and creates a new view, so anything typed on a page is gone after leaving it. An unknown
     * state leaves the container empty but is still recorded as current.
     */
    public void showState(int state) {
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            if (state == STATE_ACCOUNT_LOGIN) {
                // Kept in a field so onResume can refill its inputs.
                accountView = new LoginAccountView(this);
                accountView.setListener(new LoginPresenter(this, LoginRegisterActivity.this));
                contentContainer.addView(accountView);
            } else if (state == STATE_REGISTER_ACCOUNT) {
                registerAccountView = new RegisterByAccountView(this);
                registerAccountView.setCallback(new RegisterPresenter(this,this));
                contentContainer.addView(registerAccountView);
            } else if (state == STATE_REGISTER_SUCCESS) {
                // The success page gets no presenter; it reports the login and finishes the
                // activity through its own handler.
                registerSuccessView = new RegisterSuccessView(this);
                contentContainer.addView(registerSuccessView);
            } else if (state == STATE_PHONE_REGISTER) {
                phoneRegisterView = new PhoneRegisterView(this);
                phoneRegisterView.setListener(new AccountPresenter(this, this));
                contentContainer.addView(phoneRegisterView);
            } else if (state == STATE_QUICK_REGISTER) {
                quickRegisterView = new QuickRegisterView(this);
                quickRegisterView.setListener(new PhonePresenter(this, this));
                contentContainer.addView(quickRegisterView);
            }
            currentState = state;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids suppress the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the register-success and account-register pages. On any other page,
        // the global SDK listener is told the login was cancelled before the activity closes.
        if(currentState!=STATE_REGISTER_SUCCESS && currentState!=STATE_REGISTER_ACCOUNT){
            BBCoreData.getInstance().getListener().login(BBListener.CODE_CANCEL_LOGIN, "取消登录");
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("LoginRegisterActivity onCreate()");
        // Android requires the no-title feature to be requested before setContentView, otherwise
        // it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResUtil.getLayoutId(this, "activity_login"));
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
        ViewCompat.setElevation(findViewById(android.R.id.content), 10);
        contentContainer = findViewById(ResUtil.getIdResId(getApplicationContext(), "layout_login_register_content"));
        // Without the extra, the account-login page is shown.
        currentState = getIntent().getIntExtra(STATE_EXTRA_KEY, STATE_ACCOUNT_LOGIN);
        showState(currentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared flag is cleared once checked, even when no login view exists, so each request
        // is consumed by the next resume.
        if (ActivityState.refreshAccount) {
            if (accountView != null) {
                String account = UserPrefs.getAccount(this);
                String pwd = UserPrefs.getLoginPassword(this);
                Logger.w("LoginRegisterActivity--account:" + account);
                accountView.fillAccount(account,pwd);
            }
            ActivityState.refreshAccount = false;
        }
    }
}
