/*
 * Loads per-game settings from the bundled "bbinfodata" properties into the shared GameData,
 * falling back to defaults with splash and platform exit enabled, and copies its debug and
 * portrait values into ConfigFlags. It also caches device identifiers in UserPrefs and builds the
 * SDK-wide common request parameters on GameCore. init reads the user and listener from the
 * BBCoreData singleton and hands the context and the final gameData back to it, so BBCoreData must
 * be filled before init runs. The static gameData and listener are read later by the splash flow
 * in SplashInitializer.
 */
package com.obtenex.lib.moudle.init;

import android.content.Context;
import android.text.TextUtils;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.config.ChannelConfig;
import com.obtenex.lib.config.ConfigFlags;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.CommonParamsBuilder;
import com.obtenex.lib.model.init.GameData;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.platform.BasePlatform;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.prefs.UserPrefs;

public class GameInitializer {

    /**
     * init never assigns this field, so a subclass such as SplashInitializer.start must set it
     * before calling init.
     */
    public Context context;

    /**
     * 客户端传到后台的数据源
     */
    public static GameData gameData;
    /**
     * 回调函数监听，初始化时从BBCoreData获取
     */
    public static BBListener listener;

    /**
     * 当前用户对象，初始化时从BBCoreData获取
     */
    private LSUser user;

    private final int initFlagOne = 1;
    private final int initFlagTwo = 1;
    private final int initFlagThree = 1;
    private final int initFlagFour = 1;

    /**
     * 初始化回调
     */
    public InitCallback callback;

    public GameInitializer() {

    }

    private void setPortrait(boolean status) {
        ConfigFlags.portrait = status;
    }

    /**
     * 动态设置debugMode
     *
     * @param isDebug 设置debug开关
     */
    private void setDebug(boolean isDebug) {
        ConfigFlags.debug = isDebug;
    }

    /**
     * The steps run in a fixed order: the context goes to BBCoreData first, gameData is stored
     * only after its defaults and flags are settled, and the common params are built last.
     */
    public void init(Context context) {
        BasePlatform.setPermissionsBB(context);
        user = BBCoreData.getInstance().getUser();
        listener = BBCoreData.getInstance().getListener();
        BBCoreData.getInstance().setContext(context);
        // ------------Game config--------------------
        gameData = GameData.inflactBean(context, DeviceInfo.loadProperties(context, "bbinfodata"));
        // A null result from inflactBean yields a fresh GameData with only splash and platform
        // exit switched on; every other field keeps the GameData defaults.
        if (gameData == null) {
            gameData = new GameData();
            gameData.setIsSplashShow(1);
            gameData.setUsePlatformExit(1);
        }
        // Debug is written in both branches, so each init overwrites the earlier flag, while
        // portrait below is only ever set to true and never cleared here.
        if (gameData.getDebug() == 1) {
            setDebug(true);
        } else {
            setDebug(false);
        }
        if (gameData.getIsPortrait() == 1) {
            setPortrait(true);
        }

        // Only a non-empty value overwrites the stored Ajcs preference; null or "" keeps the
        // earlier one.
        if (gameData.getAjcs() != null && !"".equals(gameData.getAjcs())) {
            UserPrefs.setAjcs(context, gameData.getAjcs());
        }
        String mac = UserPrefs.getDevMac(context);
        String imei = UserPrefs.getDevImei(context);
        String imei2 = UserPrefs.getDevImei2(context);
        Logger.d("缓存前 mac=" + mac + "|imei=" + imei);
        // Each identifier is fetched from DeviceInfo only when its cached value is empty, so the
        // first non-empty value persists across later init calls.
        if (TextUtils.isEmpty(mac)) {
            UserPrefs.setDevMac(context, DeviceInfo.getInterfaceMac(context));
        }
        if (TextUtils.isEmpty(imei)) {
            UserPrefs.setDevImei(context, DeviceInfo.getImei(context));
        }
        if (TextUtils.isEmpty(imei2)) {
            UserPrefs.setDevImei2(context, DeviceInfo.getImeiSlot1(context));
        }
        Logger.d("缓存后 mac=" + UserPrefs.getDevMac(context) + "|imei=" + UserPrefs.getDevImei(context));
        BBCoreData.getInstance().setGameData(gameData);
        // InitResponseParser later reads mContext from these params, so they must exist before the
        // init response is parsed.
        GameCore.sdkCommonParams = new CommonParamsBuilder()
                .withContext(context)
                .withChannel(ChannelConfig.resolveChannel(context))
                .build();
    }

    public void setCallback(InitCallback callback) {
        this.callback = callback;
    }
}
