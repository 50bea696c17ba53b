/*
 * Default platform back end. Initialization reports success at once through the listener held by
 * BBCoreData, and login starts LoginManager's automatic login. The two-argument pay follows
 * BasePlatform's PayManager path with pdata. Exit shows the SDK exit dialog when the game data
 * asks for it and otherwise hands off to ExitHelper. Most other overrides only log or defer to
 * BasePlatform.
 */
package com.obtenex.lib.platform;

import android.content.Context;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.model.init.GameData;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.moudle.exit.ExitHelper;
import com.obtenex.lib.moudle.login.LoginManager;
import com.obtenex.lib.utils.DialogUtil;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.views.weidgets.LSExitDialog;

public class CorePlatform extends BasePlatform {

    private static final String TAG = "CorePlatform";

    private LSExitDialog dialog;

    public CorePlatform(Context context, GameData data, BBListener listener) {
        super(context, data, listener);
    }

    @Override
    protected void initPlatform(Context context) {
        Logger.d("CorePlatform--->initPlatform");
        // Runs inside BasePlatform's constructor, so fields declared in this class are not yet
        // set. It reports through BBCoreData's listener instead of the one passed in.
        BBCoreData.getInstance().getListener().init(BBListener.CODE_INIT_SUCCESS, "初始化成功！");
    }

    @Override
    protected void payPlatform(Context context, LSOrder order, String data, BBListener listener) {
        // Only logs, so the three-argument pay ends here.
        Logger.d("CorePlatform---->payPlatform---data:" + data);
    }

    @Override
    protected void loginPlatform(Context context, BBListener listener) {
        Logger.d("CorePlatform---->loginPlatform");

        LoginManager.getInstance().autoLogin(context);

    }

    @Override
    public void logout(Context context) {
        super.logout(context);
        Logger.i("CorePlatform -> logout()");
    }

    @Override
    public void exit(Context context) {
        Logger.i("CorePlatform -> exit()");
        // A useSQExit value of 1 shows LSExitDialog. Any other value, or missing game data, exits
        // through ExitHelper.
        if (gameData != null) {
            if (gameData != null && gameData.getUseSQExit() == 1) {
                dialog = new LSExitDialog(context, ResUtil.getStyleId(context,
                        "LSDialog"));
                dialog.show();

                // The exit URL dialog appears at most once, because URL_EXIT is cleared afterwards
                // and later exits skip it.
                if (!UrlConfig.URL_EXIT.equals("")) {
                    DialogUtil.showUrlDialog(context, UrlConfig.URL_EXIT);
                    UrlConfig.URL_EXIT = "";
                }

            } else {
                ExitHelper.exit(context);

            }
        } else {
            ExitHelper.exit(context);
        }


    }

    @Override
    public void pay(Context context, LSOrder order) {
        Logger.d("CorePlatformpay---paydata:"+pdata);
        super.pay(context, order);
    }

    @Override
    public void showFloat(Context context) {
        super.showFloat(context);

    }

    @Override
    public void destroyFloat(Context context) {
        super.destroyFloat(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
