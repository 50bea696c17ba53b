/*
 * Copies a Properties set into a GameData. Text keys default to empty text and numeric keys to 0,
 * and a null Properties yields null rather than an object.
 */
package com.obtenex.lib.model.init;

import android.content.Context;

import java.util.Properties;

/**
 * 游戏配置，来自assets/bbinfodata
 */
public class GameData {
    private String appid;
    private String ajcs;
    private int debug;
    private int isPortrait;
    private int isSplashShow;
    private int usePlatformExit;
    private int useSQExit;

    public static GameData inflactBean(Context context, Properties properties) {
        // Null input returns null, so callers must check the result before reading from it.
        if (properties == null) {
            return null;
        }
        GameData data = new GameData();
        data.appid = properties.getProperty("appid", "");
        data.ajcs = properties.getProperty("ajcs", "");
        data.debug = intOf(properties, "debug");
        data.isPortrait = intOf(properties, "isPortrait");
        data.isSplashShow = intOf(properties, "isSplashShow");
        data.usePlatformExit = intOf(properties, "usePlatformExit");
        data.useSQExit = intOf(properties, "useSQExit");
        return data;
    }

    /**
     * A missing key is read as "0". Values are trimmed, so " 1 " parses as 1, while "yes" or "1.5"
     * throw NumberFormatException and give 0.
     */
    private static int intOf(Properties properties, String key) {
        try {
            return Integer.parseInt(properties.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAppid() {
        return appid;
    }

    public String getAjcs() {
        return ajcs;
    }

    public int getDebug() {
        return debug;
    }

    public int getIsPortrait() {
        return isPortrait;
    }

    public int getIsSplashShow() {
        return isSplashShow;
    }

    /**
     * setIsSplashShow and setUsePlatformExit are the only setters, so these two flags are the only
     * ones that can change after loading.
     */
    public void setIsSplashShow(int isSplashShow) {
        this.isSplashShow = isSplashShow;
    }

    public int getUsePlatformExit() {
        return usePlatformExit;
    }

    public void setUsePlatformExit(int usePlatformExit) {
        this.usePlatformExit = usePlatformExit;
    }

    public int getUseSQExit() {
        return useSQExit;
    }
}
