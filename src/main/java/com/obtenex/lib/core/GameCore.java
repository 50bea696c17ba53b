/*
 * Entry point that relays game calls to a platform implementation held in the static sdkapi. init
 * starts splash initialization, and InitCallback then sets sdkapi from the subclass's getPlatform
 * or, on failure, from a CorePlatform. Until that happens, lifecycle, float and permission calls
 * do nothing, isLogin returns false, and login starts init instead. pay, logout, exit and
 * reportData also update shared state in BBCoreData and UserPrefs or choose between built-in
 * paths, and reportData also uploads the event through AccountApi.
 */
package com.obtenex.lib.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.IBBApi;
import com.obtenex.lib.http.AccountApi;
import com.obtenex.lib.http.Callback;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.SDKCommonParams;
import com.obtenex.lib.model.init.GameData;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.moudle.exit.ExitHelper;
import com.obtenex.lib.moudle.init.GameInitializer;
import com.obtenex.lib.moudle.init.SplashInitializer;
import com.obtenex.lib.platform.BasePlatform;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.NetworkUtil;
import com.obtenex.lib.utils.ToastUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class GameCore implements IBBApi {
    private static String SDK_VERSION = "3.0.0";

    private Context mContext;
    private int refer =1;
    private Intent intent = null;
    /**
     * Static and shared by every instance; it stays null until InitCallback runs, which is why
     * each forwarding method checks it first.
     */
    public static IBBApi sdkapi;
    public static SDKCommonParams sdkCommonParams = null;

    /**
     * The context is ignored; the result is the static ActivityState.payShow flag.
     */
    public static boolean getSDKPayShow(Context context) {
        return ActivityState.payShow;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getAjcs(Context context){
        return UserPrefs.getAjcs(context);
    }
    public static String getToken(Context context) {
        return UserPrefs.getToken(context);
    }

    public static String getUserId(Context context) {
        return UserPrefs.getUid(context);
    }

    public static String getUserName(Context context) {
        return UserPrefs.getNickname(context);
    }

    public static String getSDKDev(Context context) {
        return DeviceInfo.getDeviceSign(context);
    }

    /**
     * Parses the second dot-separated part of the game data's ajcs, for example "ab.7.c" gives 7.
     * When it fails (no dot, a non-numeric part or null data), the previous refer value is
     * returned, starting at 1. A successful parse also overwrites the field.
     */
    private int gettouTiaorefer() {

        try {
            refer = Integer.parseInt(GameInitializer.gameData.getAjcs().split("\\.")[1]);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return refer;
    }

    @Override
    public void setContext(Context context) {

    }

    public static void paySecondRequest(Context context, String path, HashMap<String, String> params, Callback callback) {
        AccountApi.getInstance().post(context, path, params, callback);
    }


    @Override
    public void init(Context context) {
        // Kept because reportData and the broadcasts in logout, onStop and onRestart use it;
        // before init it is null.
        this.mContext = context;
        Logger.d("GameCore init()");
        SplashInitializer.getInstance().start(context);
        SplashInitializer.getInstance().setCallback(new com.obtenex.lib.core.InitCallback(this, context));
    }

    /**
     * Called by InitCallback when initialization succeeds; whatever it returns becomes sdkapi.
     */
    public abstract IBBApi getPlatform(Context context, GameData gameData, BBListener listener);

    @Override
    public void login(Context context) {
        Logger.i("GameCore login()");
        // With no platform yet, this call only starts initialization and does not forward a login.
        if (sdkapi == null) {
            init(context);
        } else {
            sdkapi.login(context);
        }
    }

    @Override
    public void pay(Context context, LSOrder bborder) {
        Logger.i("GameCore pay()");
        if (bborder == null) {
            ToastUtil.toast(BBCoreData.getInstance().getContext(), "订单信息不能为空！");
        } else {
            // The order goes into BBCoreData before the login check, so it is recorded even when
            // the user is sent to log in first.
            BBCoreData.getInstance().setOrder(bborder);
            if (!BBCoreData.getInstance().isLogin(context)) {
                ToastUtil.toast(context, "请先登录！");
                BBIApi.getInstance().login(context);
            } else {
                if (sdkapi != null) {
                    showPay(context, bborder, BasePlatform.pdata);
                } else {
                    ToastUtil.toast(BBCoreData.getInstance().getContext(), "platform不能为空！");
                    BBCoreData.getInstance().getListener().payCancel();
                }
            }
        }
    }

    /**
     * This overload only logs; it does not pay.
     */
    @Override
    public void pay(Context context, LSOrder bborder, String pdata) {
        Logger.i("GameCore pay()---data:" + pdata);
    }

    /**
     * A missing network only shows a toast; no listener callback fires.
     */
    private void showPay(Context context, LSOrder bborder, String data) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.toast(context, "网络连接异常,请稍后重试!");
        } else {
            sdkapi.pay(context, bborder);
        }
    }


    @Override
    public void logout(Context context) {
        Logger.i("GameCore logout()");
        if (sdkapi != null) {
            sdkapi.logout(context);
            // Errors from clearing the unread flag are swallowed so the rest of logout still runs.
            try {
                UserPrefs.setUnread(context, false);
            } catch (Exception e) {

            }

        }
        // Local login state, the login token and the listener's logout run whether or not a
        // platform exists.
        BBCoreData.getInstance().setLogin(false);
        UserPrefs.setLoginToken(context, "");
        BBCoreData.getInstance().getListener().logout();
        if (intent != null) {
            mContext.sendBroadcast(new Intent("ONLINE.SERVICE.BROADCAST"));
        }
    }

    @Override
    public void exit(Context context) {
        Logger.i("GameCore exit()");
        if (sdkapi != null) {
            // Order of checks: login code "1" exits the app directly, then a game data flag of 1
            // selects the platform's exit, otherwise the default exit; without a platform the app
            // exits at once.
            String loginCode = UserPrefs.getLoginCode(context);
            if (!TextUtils.isEmpty(loginCode) && "1".equals(loginCode)) {
                ExitHelper.exitApp(context);
                return;
            }
            if (GameInitializer.gameData != null && GameInitializer.gameData.getUsePlatformExit() == 1) {
                ExitHelper.exitWithPlatform(context, sdkapi);
            } else {
                ExitHelper.exitDefault(context, sdkapi);
            }
        } else {
            ExitHelper.exitApp(context);
        }
    }

    @Override
    public void showFloat(Context context) {
        if (sdkapi != null) {
            sdkapi.showFloat(context);
        }
    }

    @Override
    public void destroyFloat(Context context) {
        if (sdkapi != null) {
            sdkapi.destroyFloat(context);
        }
    }

    @Override
    public void addCallback(BBListener listener) {
        Logger.i("GameCore addCallback()");
        BBCoreData.getInstance().setListener(listener);
    }

    @Override
    public void reportData(JSONObject object) {
        Logger.i("GameCore reportData()");
        // Any exception, including a JSONException when "eid" is absent, is caught and printed.
        try {
            if (sdkapi != null) {
                sdkapi.reportData(object);
            }
            // The server upload uses mContext, so it needs init to have run first.
            AccountApi.getInstance().reportEvent(mContext, object, new ReportCallback(this));
            // eid is read only after both reports, so a missing eid does not stop the upload.
            int eid = object.getInt("eid");

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Logger.i("GameCore onResume()");
        if (sdkapi != null) {
            sdkapi.onResume();
        }
    }

    @Override
    public void onPause() {
        Logger.i("GameCore onPause()");
        if (sdkapi != null) {
            sdkapi.onPause();
        }
    }

    @Override
    public void onStop() {
        Logger.i("GameCore onStop()");
        if (sdkapi != null) {
            sdkapi.onStop();
        }
        if (intent != null) {
            mContext.sendBroadcast(new Intent("ONLINE.SERVICE.STOP"));

        }
    }

    @Override
    public void onDestroy() {
        Logger.i("GameCore onDestroy()");
        if (sdkapi != null) {
            sdkapi.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("GameCore onActivityResult()");
        if (sdkapi != null) {
            sdkapi.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("GameCore onNewIntent()");
        if (sdkapi != null) {
            sdkapi.onNewIntent(intent);
        }
    }

    /**
     * Reports false until initialization has set a platform, regardless of saved login data.
     */
    @Override
    public boolean isLogin(Context context) {
        if (sdkapi != null) {
            return sdkapi.isLogin(context);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("GameCore onRequestPermissionsResult()");
        if (sdkapi != null) {
            sdkapi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        Logger.i("GameCore onStart()");
        if (sdkapi != null) {
            sdkapi.onStart();
        }
    }

    @Override
    public void onRestart() {
        Logger.i("GameCore onRestart()");
        if (sdkapi != null) {
            sdkapi.onRestart();
        }
        if (intent != null) {
            mContext.sendBroadcast(new Intent("ONLINE.SERVICE.START"));
        }
    }

}
