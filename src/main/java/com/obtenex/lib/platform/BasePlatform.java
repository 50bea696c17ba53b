/*
 * Base class for the SDK's platform back ends; it implements IBBApi with shared state and default
 * do-nothing hooks. The constructor stores the context in a static field, keeps the game data and
 * listener, then calls the subclass's initPlatform. initPlatform therefore runs before any
 * subclass field initializer or constructor body. login and the three-argument pay go to the
 * abstract loginPlatform and payPlatform, while the two-argument pay goes to PayManager with the
 * static pdata. It also handles runtime permissions: requests use code 321, the settings screen
 * returns with code 123, and denied storage access brings up a dialog that points to app settings.
 */
package com.obtenex.lib.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.IBBApi;
import com.obtenex.lib.model.init.GameData;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.moudle.login.LoginManager;
import com.obtenex.lib.moudle.pay.PayManager;
import com.obtenex.lib.utils.Logger;

import org.json.JSONObject;

public abstract class BasePlatform implements IBBApi {
    private static final String TAG = "BasePlatform";
    /**
     * Static, so every instance and the static permission helpers use the context of the most
     * recently built platform.
     */
    public static Context context;
    public GameData gameData; // 游戏SDK的初始化信息
    public JSONObject gameInfo = new JSONObject(); // 游戏传过来的游戏信息
    public BBListener BBListener; // 回调监听
    /**
     * Index 0 is the write-storage permission, the only one the result handlers check.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,};
    private AlertDialog dialog;
    /**
     * Sent with every two-argument pay; it stays empty unless other code assigns it.
     */
    public static String pdata = "";

    public BasePlatform(Context context, GameData data, BBListener listener) {
        BasePlatform.context = context;
        this.gameData = data;
        this.BBListener = listener;
        Logger.d("BasePlatform的初始化");
        Logger.d("调用初始化信息, id:"+data.getAppid());
        this.initPlatform(context);

    }

    protected abstract void initPlatform(Context context);

    protected abstract void payPlatform(Context context, LSOrder order, String userInfo, BBListener listener);

    protected abstract void loginPlatform(Context context, BBListener listener);

    /**
     * Logs in through LoginManager, passing null as the last argument.
     */
    protected void loginDataCallBack(Context context, String account, String pwd) {
        // 调用coreSDK的登录方法
        LoginManager.getInstance().accountLogin(context, account, pwd, null);

    }

    @Override
    public void init(Context context) {
        Logger.d("basePlatform-init");

    }

    @Override
    public void login(Context context) {
        Logger.d("BasePlatform--->login");
        this.loginPlatform(context, BBListener);
    }

    @Override
    public void logout(Context context) {
        Logger.d("BasePlatform--->logout");
    }

    @Override
    public void exit(Context context) {

    }

    @Override
    public void pay(Context context, LSOrder order) {
        Logger.d("BasePlatform--->pay");
        PayManager.getInstance().pay(context, order, pdata);
    }

    @Override
    public void pay(Context context, LSOrder order, String userInfo) {
        Logger.d("BasePlatform--->pay--data:" + userInfo);
        this.payPlatform(context, order, userInfo, BBListener);
    }

    @Override
    public void reportData(JSONObject data) {

        Logger.d("BasePlatform--->reportData");
        // Replaces the stored game info instead of merging into it.
        this.gameInfo = data;
    }

    @Override
    public void addCallback(BBListener callback) {
    }

    @Override
    public boolean isLogin(Context context) {
        // Counts as logged in only when a user exists, its account is non-empty, and BBCoreData
        // also reports a login for this context. A null user returns false before
        // BBCoreData.isLogin is asked.
        LSUser user = BBCoreData.getInstance().getUser();

        return !(user == null || TextUtils.isEmpty(user.getAccount()))
                && BBCoreData.getInstance().isLogin(context);

    }

    @Override
    public void showFloat(Context context) {

    }

    @Override
    public void destroyFloat(Context context) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the code goToAppSetting uses, so this runs on return from the settings screen. If
        // storage is still denied the tip is shown again; otherwise any open tip is closed.
        if (requestCode == 123 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    permissions[0]) !=
                    PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserGoToAppSettting(context);
            } else {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }


    /**
     * Does nothing below API 23, where permissions are granted at install. Each permission found
     * missing triggers startRequestPermission, which asks for the whole array under code 321.
     */
    public static void setPermissionsBB(Context context) {

        // 动态申请缺少的权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    startRequestPermission(context);
                }
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 321 matches startRequestPermission, and only the first result is read. If denied and the
        // system will not ask again, the settings tip appears; if it may still ask, the activity is
        // finished.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!((Activity) context).shouldShowRequestPermissionRationale(permissions[0])) {
                        showDialogTipUserGoToAppSettting(context);

                    } else {
                        ((Activity) context).finish();
                    }
                }
            }
        }
    }


    /**
     * 提示用户去应用设置中开启存储权限
     */
    private void showDialogTipUserGoToAppSettting(Context context) {
        // setCancelable(false) stops Back from closing the dialog, so the user must pick a button.
        // The dialog is kept in a field so onActivityResult can close it later.
        dialog = new AlertDialog.Builder(context)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许应用使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new GoToSettingsClickListener(this, context))
                .setNegativeButton("取消", new CancelClickListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    final void goToAppSetting(Context context) {
        // Opens the system details page for this package. The context must be an Activity, and the
        // result returns to onActivityResult with code 123.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        ((Activity) context).startActivityForResult(intent, 123);
    }


    /**
     * The context must be an Activity; the answer arrives in onRequestPermissionsResult with code
     * 321.
     */
    public static void startRequestPermission(Context context) {
        Logger.d("BasePlatform--startRequestPermission");
        ActivityCompat.requestPermissions((Activity) context, permissions, 321);
    }
}
