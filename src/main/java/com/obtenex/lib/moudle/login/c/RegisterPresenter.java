/*
 * Handles the account-and-password register page. It checks that both fields are non-empty and the
 * network is up, then passes the inputs to LoginManager's account registration. Otherwise it shows
 * a toast naming the missing input or the network error. It also opens the user agreement and
 * switches the activity's visible state, and showPage and goToPage behave the same.
 */
package com.obtenex.lib.moudle.login.c;

import android.content.Context;
import android.widget.EditText;

import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.moudle.login.LoginManager;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.utils.NetworkUtil;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.views.weidgets.ProgressDialog;

/**
 * 注册 Presenter，处理注册相关业务
 */
public class RegisterPresenter {

    private Context context;
    private LoginRegisterActivity activity;
    private ProgressDialog dialog;

    public RegisterPresenter(Context context, LoginRegisterActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 打开用户协议
     */
    public void openUserAgreement() {
        Navigator.openWebView(context, "用户协议", UrlConfig.URL_WEB_SERVICE);
    }

    /**
     * 提交普通注册
     */
    public void submitRegister(EditText username, EditText password) {
        String account = username.getText().toString();
        String pwd = password.getText().toString();

        // The account is checked before the password, so when both are empty only the account
        // toast appears.
        if ("".equals(account) || account == "") {
            ToastUtil.toast(context, "请输入帐号");
        } else if ("".equals(pwd) || pwd == "") {
            ToastUtil.toast(context, "请输入密码");
        } else {
            // Unlike the login page, no progress dialog is shown here before the request is made.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.toast(context, "网络连接异常,请稍后重试!");
            } else {
                LoginManager.getInstance().accountRegister(context, account, pwd, activity, dialog);
            }
        }
    }

    /**
     * 显示页面
     */
    public void showPage(LoginRegisterActivity act, int pageIndex) {
        act.showState(pageIndex);
    }

    /**
     * 跳转到目标页面
     */
    public void goToPage(LoginRegisterActivity act, int pageIndex) {
        act.showState(pageIndex);
    }
}
