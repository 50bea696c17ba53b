/*
 * Runs startup as a lazily created singleton. start stores the context, runs GameInitializer.init
 * and sends the device-init request. When the response has code 0, InitHttpCallback posts to
 * handler, which calls checkSplash. If the stored login code is not "1" and gameData asks for a
 * splash, a 3-second SplashDialog runs first; otherwise initPlatformCode runs at once.
 * initPlatformCode reports failure for login code "1" and success for any other value through
 * callback, so setCallback must be called before the response arrives.
 */
package com.obtenex.lib.moudle.init;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obtenex.lib.BBListener;
import com.obtenex.lib.http.AccountApi;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.prefs.UserPrefs;

/**
 * 开屏管理
 * 初始化通过该类调用接口
 */
public class SplashInitializer extends GameInitializer {

    Handler handler = new InitHandler(this);

    /**
     * 单例
     */
    private static SplashInitializer instance;

    /**
     * The fast path reads instance without locking; createInstance checks again under the class
     * lock so that only one instance is built.
     */
    public static SplashInitializer getInstance() {
        if (instance == null) {
            return createInstance();
        } else {
            return instance;
        }
    }

    synchronized void initPlatformCode(BBListener listener) {
        Logger.d("初始化平台代码");
        if (UserPrefs.getLoginCode(context).equals("1")) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }

    private static SplashInitializer createInstance() {
        synchronized (SplashInitializer.class) {
            if (instance == null) {
                instance = new SplashInitializer();
            }
        }
        return instance;
    }

    final void checkSplash() {
        String loginCode = UserPrefs.getLoginCode(context);
        // Any login code other than "1", including an empty one, takes the splash path.
        if (TextUtils.isEmpty(loginCode) || !"1".equals(loginCode)) {
            if (gameData != null && gameData.getIsSplashShow() == 1) {
                SplashDialog dialog = new SplashDialog(context, 3);
                dialog.setListener(new SplashEndListener(this));
                dialog.show();
            } else {
                initPlatformCode(listener);
            }
        } else {
            initPlatformCode(listener);
        }
    }

    private void requestInit(Context context) {
        // Uses the context field set in start, and passes the argument on for parsing; start
        // supplies the same value for both.
        AccountApi.getInstance().initDevice(this.context, new InitHttpCallback(this, context));
    }

    public void start(Context context){
        UserPrefs.setFloatState(context,1);
        this.context = context;
        super.init(context);
        requestInit(context);
    }

}
