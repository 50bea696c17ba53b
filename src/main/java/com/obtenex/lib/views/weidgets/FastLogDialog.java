/*
 * A bottom-anchored, non-cancellable dialog that shows the saved account and logs it in
 * automatically with the stored password. onCreate builds the view, records popShowTime and starts
 * auotoLogin. auotoLogin waits until popDismissThreshold ms have passed since showing, closes the
 * dialog through pop, then calls AccountApi.login unless the change-account button was tapped in
 * the meantime. Success saves the login data and reports the token to the BBListener. Failure
 * clears a wrong password from local storage, opens the login screen 300 ms later and reports the
 * error.
 */
package com.obtenex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.http.AccountApi;
import com.obtenex.lib.http.Callback;
import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.moudle.login.b.LoginHelper;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.NetworkUtil;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.utils.UserStorage;
import com.obtenex.lib.utils.prefs.UserPrefs;

import org.json.JSONObject;

import java.util.List;

public class FastLogDialog extends Dialog implements View.OnClickListener {

    public interface DialogDismissCallback {
        void onDismiss();
    }

    private TextView tipsText;
    private View changeAccountBtn;
    private View rootView;
    private DialogDismissCallback dismissListener;
    private Dialog dialog;
    private long popShowTime;
    /**
     * Minimum time in ms the dialog stays on screen before the login request is sent.
     */
    private long popDismissThreshold = 1000;
    /**
     * Written by onClick and read by the delayed runnable, both on the main looper, so a tap
     * before the delay ends makes the runnable skip the login request.
     */
    boolean isChangeAccount = false;

    /**
     * Message 0 opens the account login screen; it is sent with a 300 ms delay after a failed
     * login.
     */
    Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what==0){
                Navigator.openLogin(getContext(), LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
            }
        }
    };

    public FastLogDialog(@NonNull Context context) {
        super(context, ResUtil.getStyleId(context,"LSDialogStyle.Common"));
    }

    private void auotoLogin(final Context context, final String account, final String pwd) {
        // An empty account or password only shows a toast and leaves the dialog open.
        if ("".equals(account) || "".equals(pwd)) {
            ToastUtil.toast(context, "请输入正确的帐号和密码。");
        } else {
            if (!NetworkUtil.isConnected(context)) {
                ToastUtil.toast(context, "网络连接异常,请稍后重试!");
                // Without a network the dialog closes at once and no request is made.
                pop();
            } else {
                Logger.w("开始调用自动登录");
                // Example: initView calls this right after setting popShowTime, so disTime is
                // close to 0 and the runnable runs about 1000 - 0 = 1000 ms later.
                long disTime = System.currentTimeMillis() - popShowTime;
                // log in only after the dialog has been shown for popDismissThreshold ms
                if (disTime < popDismissThreshold) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed before the request, whether or not login goes
                            // ahead.
                            pop();
                            if (!isChangeAccount) {


                                try {
                                    AccountApi.getInstance().login(context, account, pwd, new Callback() {
                                        @Override
                                        public void callback(String s) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                int code = jsonObject.getInt("code");
                                                String msg = jsonObject.getString("msg");
                                                if (code == 0) {
                                                    // The data field holds a JSON object encoded as a
                                                    // string, so it is parsed a second time; a missing
                                                    // user or url key becomes an empty string.
                                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                                    String userJson = data.has("user") ? data.getString("user") : "";
                                                    String url = data.has("url") ? data.getString("url") : "";
                                                    // Saved before the listener is called, so
                                                    // UserPrefs.getToken returns the new login.
                                                    LoginHelper.saveLoginData(context, userJson, account, pwd, false);
                                                    LoginHelper.applyConfig(context, url);
                                                    BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_SUCCSSE, UserPrefs.getToken(context));
                                                } else {
                                                    Logger.w("自动登录失败：" + msg);
                                                    forgotPwdToData(msg, context, account);
                                                    Logger.w("登录失败，弹出登录页面");
                                                    handler.sendEmptyMessageDelayed(0,300);
                                                    BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_FAIL, msg);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Logger.w("登录异常：" + e.toString());
                                                BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_FAIL, e.toString());
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_FAIL, e.toString());
                                }


                            }
                        }
                    }, popDismissThreshold - disTime);
                }

            }
        }


    }

    private View findView(String resName) {
        return rootView.findViewById(ResUtil.getId(getContext(), resName));
    }

    /**
     * Acts only when msg equals the exact wrong-password text compared below; any other failure
     * leaves stored data untouched.
     */
    final void forgotPwdToData(String msg, Context context, String account) {
        if ((msg.contentEquals("密码错误!"))) {
            Logger.w("开始处理自动登录密码错误的数据");
            String phone = "", appname = "",uid="";
            UserPrefs.setLoginPassword(context, "");
            BBCoreData.getInstance().setLogin(false);
            List<LSUser> list = UserStorage.loadUsers(context);
            if (list != null) {
                // Every stored user with this account is removed; if several match, the phone, app
                // name and uid of the last one are kept.
                for (int i = 0; i < list.size(); i++) {
                    if (account.equals(list.get(i).getAccount())) {
                        Logger.w("删除本地帐号");
                        phone = list.get(i).getPhone();
                        appname = list.get(i).getAppname();
                        uid = list.get(i).getUid();
                        UserStorage.removeUser(context, account);
                    }
                }
            }

            // keep the account in the local list, without its password
            LSUser user = new LSUser();
            // If no stored user matched, the account is saved again with an empty phone, app name
            // and uid.
            user.setAccount(account);
            user.setPhone(phone);
            user.setAppname(appname);
            user.setUid(uid);
            user.setPassword("");
            UserStorage.saveUser(context, user);
        }
    }

    private void initView() {
        Logger.w("进入了快速登录");
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        rootView = LayoutInflater.from(this.getContext())
                .inflate(ResUtil.getLayoutId(this.getContext(),"bb_view_fast_login"),null,false);

        tipsText = (TextView) findView("text_fastlogin_tips");

        changeAccountBtn = findView("btn_fastlogin_change_account");

        changeAccountBtn.setOnClickListener(this);

        final String loginName = UserPrefs.getAccount(getContext());
        final String password = UserPrefs.getLoginPassword(getContext());

        tipsText.setText(loginName);

        // Taken before auotoLogin, so the delay there counts from this moment.
        popShowTime = System.currentTimeMillis();

        auotoLogin(this.getContext(), loginName, password);

        // Reset after auotoLogin returns, which is still before the delayed runnable reads it.
        isChangeAccount = false;

    }

    /**
     * Tells the dismiss listener first, then dismisses; used on both the no-network path and the
     * delayed login path.
     */
    final void pop() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view == changeAccountBtn) {
            // Marks the choice before dismissing, so a pending auto-login runnable skips the
            // request; pop is not called here, so dismissListener is not notified.
            isChangeAccount = true;
            if (isShowing()){
                dismiss();
            }
            Navigator.openLogin(getContext(), LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setContentView, because it inflates rootView.
        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * The listener is notified only through pop.
     */
    public void setDismissListener(Dialog dialog, DialogDismissCallback dismissListener) {
        this.dialog = dialog;
        this.dismissListener = dismissListener;
    }
}
