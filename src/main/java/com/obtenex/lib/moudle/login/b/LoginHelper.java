/*
 * Parses the server's JSON replies to SMS-code and login requests, stores the user data they carry
 * and reports the outcome. handleLoginResponse drives the login path. On code 0 it takes the
 * "data" object and passes its "user" text to saveLoginData. saveLoginData writes each field to
 * UserPrefs, marks BBCoreData as logged in and replaces the stored account record through
 * saveUser. The "url" text then goes to applyConfig, which shows notice dialogs and updates
 * UrlConfig web addresses. Results reach the host through BBCoreData's listener, toasts, the
 * activity's state and, for SMS codes, one static LoginCallback shared by all instances.
 */
package com.obtenex.lib.moudle.login.b;

import android.content.Context;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.launcher.Navigator;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.DialogUtil;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.utils.UserStorage;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.views.weidgets.ProgressDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * Shared by every instance and by the static handlers; while it is null, the SMS result is not
     * reported to any callback.
     */
    private static LoginCallback callback;

    /**
     * 解析配置数据（公告、H5地址）
     */
    public static void applyConfig(Context context, String urlJson) throws JSONException {
        // An empty string means the login data had no "url" entry. Any other value must parse as a
        // JSON object, or JSONException goes to the caller.
        if (urlJson.equals("")) {
            return;
        }

        JSONObject json = new JSONObject(urlJson);

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the step.
        if (!json.isNull("notice")) {
            showNotices(json.getString("notice"));
        }

        if (!json.isNull("h5")) {
            applyH5Urls(json.getString("h5"));
        }
    }

    /**
     * 解析验证码响应
     */
    public static void handleSmsCodeResponse(Context context, String response, ProgressDialog dialog) {
        // Expects {code, msg, data}, where code 0 means success. Any parse failure, including a
        // missing msg, drops into the catch block.
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("code");
            String msg = json.getString("msg");

            if (status == 0) {
                JSONObject dataJson = new JSONObject(json.getString("data"));
                // sms_code is read as an int and stored as text, so 4821 becomes "4821"; if it is
                // absent, an empty code is stored.
                String code = dataJson.has("sms_code") ? (dataJson.getInt("sms_code") + "") : "";
                UserPrefs.setPhoneVerifyCode(context, code);
                if (callback != null) {
                    callback.onResult(0, "发送验证码成功");
                }
            } else {
                Logger.w("发送验证码失败:" + msg);
                if (callback != null) {
                    callback.onResult(1, msg);
                }
            }

            // The dialog is closed after the callback on both the success and the failure branch.
            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is reported to the host listener as a login exception, even on this
            // SMS path, and then to the callback as state 1.
            BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_FAIL_EXCEPTION, "网络异常");
            if (callback != null) {
                callback.onResult(1, "发送验证码失败");
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 解析登录响应
     */
    public static void handleLoginResponse(Context context, String response,
                                            String account, String password,
                                            LoginRegisterActivity activity,
                                            ProgressDialog dialog, boolean autoLogin) {
        // Expected shape: {code, msg, data:{user, url}}, where user and url are read back as text
        // and parsed again further down.
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("code");
            String msg = json.getString("msg");

            if (status == 0) {
                JSONObject dataJson = new JSONObject(json.getString("data"));
                String userJson = dataJson.has("user") ? dataJson.getString("user") : "";
                String urlJson = dataJson.has("url") ? dataJson.getString("url") : "";

                // User data is saved before the config is applied, so the uid and token that were
                // sent are already stored when a notice or the ID-card page opens. A JSONException
                // from either call skips the success report below.
                saveLoginData(context, userJson, account, password, autoLogin);
                applyConfig(context, urlJson);

                // With autoLogin, the activity stays open in its register-success state instead of
                // reporting login and finishing.
                if (!autoLogin) {
                    // The token is read from UserPrefs, which saveLoginData has just written; if
                    // the reply had no token, this is the value stored earlier.
                    BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_SUCCSSE, UserPrefs.getToken(context));
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    if (activity != null) {
                        activity.showState(LoginRegisterActivity.STATE_REGISTER_SUCCESS);
                    }
                }

            } else {
                Logger.w("登录失败:" + msg);
                ToastUtil.toast(context, msg);
                // A nonzero code clears the logged-in flag. With autoLogin, the activity goes back
                // to the phone-register state.
                BBCoreData.getInstance().setLogin(false);
                if (autoLogin && activity != null) {
                    activity.showState(LoginRegisterActivity.STATE_PHONE_REGISTER);
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the activity is neither finished nor moved to another state; only
            // the listener and the dialog are touched.
            BBCoreData.getInstance().getListener().login(BBListener.CODE_LOGIN_FAIL_EXCEPTION, "登录异常");
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 保存用户账号（更新昵称、手机号等信息）
     */
    public static void saveAccountUser(Context context, String uid, String account, String password, String phone) {
        // Fields default to empty, so an account not found in storage is saved with a blank token,
        // nick, idcard and money.
        String tmp_uid = "";
        String tmp_token = "";
        String tmp_nick = "";
        String tmp_phone = "";
        String tmp_idcard = "";
        String tmp_money = "";
        // Each stored entry with the same account supplies its fields and is removed; if several
        // match, the last one in list order supplies the values.
        List<LSUser> list = UserStorage.loadUsers(context);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (account.equals(list.get(i).getAccount())) {
                    tmp_uid = list.get(i).getUid();
                    tmp_token = list.get(i).getToken();
                    tmp_nick = list.get(i).getNick();
                    tmp_phone = list.get(i).getPhone();
                    tmp_idcard = list.get(i).getIdcard();
                    tmp_money = list.get(i).getMoney();
                    UserStorage.removeUser(context, account);
                }
            }
        }

        LSUser user = new LSUser();
        // An empty uid or phone keeps the stored value. For example, saveAccountUser(ctx, "",
        // "a1", "pw", "") keeps a1's uid and phone and replaces only the password.
        if (uid.equals("")) {
            user.setUid(tmp_uid);
        } else {
            user.setUid(uid);
        }
        user.setAccount(account);
        user.setPassword(password);
        user.setToken(tmp_token);
        user.setNick(tmp_nick);
        if (phone.equals("")) {
            user.setPhone(tmp_phone);
        } else {
            user.setPhone(phone);
        }
        user.setIdcard(tmp_idcard);
        user.setMoney(tmp_money);
        user.setAppname(DeviceInfo.getAppName(context));

        // The rebuilt record is written to storage and also becomes BBCoreData's current user.
        UserStorage.saveUser(context, user);
        BBCoreData.getInstance().setUser(user);
    }

    /**
     * 保存用户对象到本地存储
     */
    public static void saveUser(Context context, String account, String uid,
                                 String password, String token, String nick,
                                 String phone, String idcard, String money) {
        // Any stored entry with the same account is removed first, so the new record replaces it;
        // entries with a null account are skipped.
        List<LSUser> list = UserStorage.loadUsers(context);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAccount() != null && list.get(i).getAccount().equals(account)) {
                    UserStorage.removeUser(context, account);
                }
            }
        }

        // Unlike saveAccountUser, every field comes from the arguments, so an empty argument
        // overwrites the stored value.
        LSUser user = new LSUser();
        user.setAccount(account);
        user.setUid(uid);
        user.setPassword(password);
        user.setToken(token);
        user.setNick(nick);
        user.setPhone(phone);
        user.setIdcard(idcard);
        user.setMoney(money);
        user.setAppname(DeviceInfo.getAppName(context));

        UserStorage.saveUser(context, user);
        BBCoreData.getInstance().setUser(user);
    }

    /**
     * 解析登录数据并保存
     */
    public static void saveLoginData(Context context, String userJson, String account,
                                      String password, boolean autoLogin) throws JSONException {
        // Empty userJson leaves UserPrefs, the login flag and stored users untouched.
        if (userJson.equals("")) {
            return;
        }

        JSONObject json = new JSONObject(userJson);
        // userAccount stays empty unless the reply has a uid, and the record saved below uses it
        // as its account.
        String userAccount = "";
        String pwd = "";
        String uid = "";
        String nick = "";
        String token = "";
        String idcard = "";
        String money = "";

        // Each field present is written to UserPrefs at once and also kept for the stored user
        // record.
        if (!json.isNull("uid")) {
            uid = json.getString("uid");
            UserPrefs.setUid(context, uid);
            UserPrefs.setAccount(context, account);
            userAccount = account;
        }
        if (!json.isNull("token")) {
            token = json.getString("token");
            UserPrefs.setLoginToken(context, json.getString("token"));
        }
        if (!json.isNull("nick_name")) {
            nick = json.getString("nick_name");
            UserPrefs.setNickname(context, json.getString("nick_name"));
        }
        if (!json.isNull("idcard")) {
            idcard = json.getString("idcard");
            UserPrefs.setUserIdcard(context, json.getString("idcard"));
        }
        if (!json.isNull("money")) {
            // getInt accepts a number or a numeric string, so 150 is stored as "150"; other values
            // throw JSONException.
            money = json.getInt("money") + "";
            UserPrefs.setUserMoney(context, json.getInt("money") + "");
        }
        // These flags are written only one way here. A gm_switch other than "1" sets the GM switch
        // true. A more_switch or gift_switch equal to "1" sets that switch false. In every other
        // case the stored value stays.
        if (!json.isNull("gm_switch")) {
            if (!json.getString("gm_switch").equals("1")) {
                UserPrefs.setGmSwitch(context, true);
            }
        }
        if (!json.isNull("more_switch") && "1".equals(json.getString("more_switch"))) {
            UserPrefs.setMoreSwitch(context, false);
        }

        if (!json.isNull("gift_switch") && "1".equals(json.getString("gift_switch"))) {
            UserPrefs.setGiftSwitch(context, false);
        }

        // An empty password argument sets the global useServerPassword flag and stores the
        // server's pwd instead, or an empty one if none was sent.
        if ("".equals(password)) {
            // 未传入密码时使用服务器返回的密码
            ActivityState.useServerPassword = true;
            if (!json.isNull("pwd")) {
                pwd = json.getString("pwd");
            }
        } else {
            pwd = password;
        }
        UserPrefs.setLoginPassword(context, pwd);

        // The logged-in flag is set after all UserPrefs writes and before the record is saved.
        BBCoreData.getInstance().setLogin(true);

        // Phone is passed as empty, so saveUser stores this account's record with an empty phone.
        saveUser(context, userAccount, uid, pwd, token, nick, "", idcard, money);

    }

    /**
     * 显示公告列表
     */
    private static void showNotices(String noticeJson) throws JSONException {
        // noticeJson must be a JSON array; each element opens its own URL dialog on GameCore's
        // common context.
        JSONArray notices = new JSONArray(noticeJson);
        for (int i = 0; i < notices.length(); i++) {
            String item = notices.getString(i);
            DialogUtil.showUrlDialog(GameCore.sdkCommonParams.mContext, item);
        }
    }

    /**
     * 应用H5地址配置
     */
    private static void applyH5Urls(String h5Json) throws JSONException {
        // Each key present overwrites the matching static UrlConfig address until something sets
        // it again.
        JSONObject json = new JSONObject(h5Json);
        if (!json.isNull("id_card")) {
            // A non-empty id_card address also opens the identity-verification web page at once,
            // using UrlConfig.getUrlWithParams; an empty value only replaces the stored address.
            UrlConfig.URL_WEB_ID_CARD = json.getString("id_card");
            if (!json.getString("id_card").equals("")) {
                Navigator.openWebView(BBCoreData.getInstance().getContext(), "实名制认证", UrlConfig.getUrlWithParams(UrlConfig.URL_WEB_ID_CARD));
            }
        }
        if (!json.isNull("gift_index")) {
            UrlConfig.URL_WEB_GIFT = json.getString("gift_index");
        }
        if (!json.isNull("my_index")) {
            UrlConfig.URL_WEB_MY = json.getString("my_index");
        }
        if (!json.isNull("more_index")) {
            UrlConfig.URL_WEB_MORE = json.getString("more_index");
        }
    }

    /**
     * This instance method writes the static field, so the most recent call on any instance sets
     * the callback for all of them.
     */
    public void setCallback(LoginCallback cb) {
        callback = cb;
    }
}
