/*
 * Drives the login and register flows through a lazily created singleton. On start it decides
 * whether to show the quick-login dialog or which login screen to open. Each request method shows
 * a progress dialog, calls AccountApi and hands over a callback that carries the inputs to
 * LoginHelper when the response returns. The ProgressDialog field is shown by accountLogin and
 * handed on by GuestLoginCallback; the other requests use the dialog their caller passes.
 */
package com.obtenex.lib.moudle.login;

import android.content.Context;

import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.http.AccountApi;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.DialogUtil;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.UserStorage;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.views.weidgets.FastLogDialog;
import com.obtenex.lib.views.weidgets.ProgressDialog;

import java.util.List;

/**
 * 登录流程控制
 */
public class LoginManager {

    /**
     * Created on the first getInstance call. createInstance locks the class, so two threads racing
     * past the null check still share one object.
     */
    private static LoginManager instance;
    ProgressDialog dialog;
    private List<LSUser> users;

    public static LoginManager getInstance() {

        if (instance == null) {
            return createInstance();
        }

        return instance;
    }

    private static LoginManager createInstance() {
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager();
            }
        }

        return instance;
    }

    /**
     * 恢复登录
     */
    public void autoLogin(Context context) {
        Logger.d("LoginManager-->isUpdateGame=" + (ActivityState.gameUpdating));
        // While a game update is flagged, this returns without showing any dialog or screen.
        if(ActivityState.gameUpdating){
            return;
        }

        // Auto-login needs a saved account, a saved password and the auto-login preference all
        // set. If any one is missing, a login or register screen opens instead.
        String account = UserPrefs.getAccount(context);
        String pwd = UserPrefs.getLoginPassword(context);

        if (!"".equals(account) && !"".equals(pwd) && UserPrefs.isLoginAutoLogin(context)) {
            FastLogDialog dialog = new FastLogDialog(context);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // Saved users are cached in the field. With none saved the player is treated as new,
            // so a register screen is chosen.
            this.users = UserStorage.loadUsers(context);
            /**打开登录/注册界面**/

            if (users == null || users.size() == 0) {

                // The device phone number picks the register screen: an empty number opens phone
                // registration, and any other number opens quick registration.
                String phone = DeviceInfo.getNormalizedPhoneNumber(context);

                if (phone.equals("") || phone == null) {
                    Navigator.openLogin(context, LoginRegisterActivity.STATE_PHONE_REGISTER);
                } else {
                    Navigator.openLogin(context, LoginRegisterActivity.STATE_QUICK_REGISTER);
                }

            } else {

                Navigator.openLogin(context, LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
            }


        }


    }

    /**
     * 快速注册-获取验证码
     */
    public void requestSmsCode(Context context, String phone, ProgressDialog dialog) {

        DialogUtil.showProgress(dialog);

        AccountApi.getInstance().sendVerifyCode(context, phone, new SmsRegisterCallback(this,context,dialog));

    }


    /**
     * 游客登录 — token登录
     */
    public void accountLogin(Context context, String token, String passwd, LoginRegisterActivity activity) {

        // Shows the manager's own dialog field, the same one GuestLoginCallback hands on, not a
        // dialog from the caller.
        DialogUtil.showProgress(dialog);

        AccountApi.getInstance().loginWithToken(context, token, passwd, new GuestLoginCallback(this,context,activity));

    }

    /**
     * 账号登录
     */
    public void accountLoginWithDialog(Context context, String uname, String upwd, LoginRegisterActivity activity, ProgressDialog dialog) {

        DialogUtil.showProgress(dialog);

        AccountApi.getInstance().login(context, uname, upwd, new LoginCallback(this,context,uname,upwd,activity, dialog));

    }

    /**
     * 账号注册
     */
    public void accountRegister(Context context, String uname, String upwd, LoginRegisterActivity activity, ProgressDialog dialog) {

        DialogUtil.showProgress(dialog);

        AccountApi.getInstance().register(context, uname, upwd, new RegisterCallback(this, context, uname, upwd, activity, dialog));

    }

    /**
     * 快速注册
     */
    public void quickRegister(Context context, String uname, String code, LoginRegisterActivity activity, ProgressDialog dialog) {

        DialogUtil.showProgress(dialog);

        // Sends the phone and the SMS code. The callback keeps the phone as the username and
        // carries no password.
        AccountApi.getInstance().registerByPhone(context, uname, code, new QuickRegisterCallback(this,context,uname,activity,dialog));

    }

}
