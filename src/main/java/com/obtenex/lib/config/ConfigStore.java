/*
 * Process-wide static holder. Until something assigns them, the int fields read as 0 and the
 * string fields read as empty text rather than null.
 */
package com.obtenex.lib.config;

/**
 * 初始化接口下发的奖励、菜单与更新配置
 */
public class ConfigStore {
    public static int giftReward;
    public static int purseReward;
    public static int giftMenu;
    public static int moreMenu;
    public static int mineMenu;
    public static String noticeMsg = "";
    public static String fileMd5 = "";
    public static String updateUrl = "";
    public static String updateType = "";
}
