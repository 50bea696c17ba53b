/*
 * Drives the account-and-password login page. It checks that both fields are filled and the
 * network is up, shows a progress dialog and passes the inputs to LoginManager together with that
 * dialog. It also toggles password visibility, opens the help page, builds the saved-account
 * dropdown and switches the activity's state. The dialog field is package-visible so
 * DismissHandler can close it when its timed message arrives.
 */
package com.obtenex.lib.moudle.login.c;

import android.content.Context;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.moudle.login.LoginManager;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.moudle.login.view.account.AccountPopup;
import com.obtenex.lib.utils.NetworkUtil;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.views.weidgets.ProgressDialog;

/**
 * 账号登录 Presenter，处理登录相关业务
 */
public class LoginPresenter {

    private Context context;
    private LoginRegisterActivity activity;
    /**
     * Created on the first login attempt and reused afterwards; DismissHandler reads it directly.
     */
    ProgressDialog dialog;
    private AccountPopup accountPopup;

    public LoginPresenter(Context context, LoginRegisterActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    private void showLoginProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage("登录中...");
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // 10 秒后自动关闭进度框
        handler.removeMessages(0);
        // Removing any pending message 0 first restarts the window on each attempt, so an older
        // timer cannot close the dialog of a newer attempt early.
        handler.sendEmptyMessageDelayed(0, 10000L);
    }

    /**
     * 打开帮助页面
     */
    public void openHelp() {
        Navigator.openWebView(context, "问题", UrlConfig.URL_WEB_HELP);
    }

    /**
     * 切换密码可见性
     */
    public void togglePasswordVisibility(Context ctx, EditText password, ImageView img, boolean isShowing) {
        // The text is saved and set back after the transformation changes, so the field keeps its
        // content. isShowing true masks the field and shows the drawable named
        // bb_user_pwd_eye_open.
        String pwd = password.getText().toString();
        if (isShowing) {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            img.setImageResource(ResUtil.getDrawableId(ctx, "bb_user_pwd_eye_open"));
        } else {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setImageResource(ResUtil.getDrawableId(ctx, "bb_user_pwd_eye_close"));
        }
        password.setText(pwd);
    }

    /**
     * 初始化账号下拉列表
     */
    public void initLoginView(View view, final EditText account, final EditText pwd,
                               final ImageView img, final View line) {
        accountPopup = new AccountPopup(context);
        accountPopup.togglePopup(view, account, pwd, img, line);
    }

    /**
     * 提交账号登录
     */
    public void submitLogin(EditText username, EditText password) {
        String account = username.getText().toString();
        String pwd = password.getText().toString();

        // An empty account or password stops with a toast before the network check; the account is
        // checked first.
        if ("".equals(account) || account == "") {
            ToastUtil.toast(context, "请输入账号");
        } else if ("".equals(pwd) || pwd == "") {
            ToastUtil.toast(context, "请输入密码");
        } else {
            // The dialog and its timer start only when the network is available, so a rejected
            // attempt leaves nothing showing.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.toast(context, "网络连接异常,请稍后重试!");
            } else {
                showLoginProgress();
                LoginManager.getInstance().accountLoginWithDialog(context, account, pwd, activity, dialog);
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
     * Although declared after the methods, it is set during construction, so it exists before
     * showLoginProgress can run.
     */
    Handler handler = new DismissHandler(this);
}
