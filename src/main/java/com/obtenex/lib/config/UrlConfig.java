/*
 * Endpoint addresses for the SDK's API, event, web-page and chat calls, kept as static strings
 * that callers read directly. Only the first group is built from one configurable base host; every
 * other address is a fixed literal.
 */
package com.obtenex.lib.config;

import java.util.HashMap;

public class UrlConfig {
    /**
     * The base host comes from the sdk.url.ip system property, which must be set before this class
     * first loads.
     */
    public static String URL_IP = System.getProperty("sdk.url.ip", "https://native.gamesdk.example");
    /**
     * These concatenations run once at class load, so assigning URL_IP later leaves URL_INIT
     * through URL_MESSAGE_QUERY pointing at the old host.
     */
    public static String URL_INIT = URL_IP + "/start/app";
    public static String URL_ORDER = URL_IP + "/order/push";
    public static String URL_LOGIN = URL_IP + "/app/login";
    public static String URL_REG = URL_IP + "/app/reg";
    public static String URL_PHONE_REG = URL_IP + "/app/reg_phone";
    public static String URL_SEND_MESSAGE = URL_IP + "/sms/send";
    public static String URL_MESSAGE_QUERY = URL_IP + "/sms/checkcode";


    /**
     * From here on each address is a fixed string that does not follow URL_IP.
     */
    public static String URL_USER_LIST = "https://sdk-api.gameportal.example/user/list";

    /**
     * Static, so entries persist for the life of the process.
     */
    public static HashMap<String, String> noticeMap = new HashMap<>();


    public static String URL_EVENT = "https://event.gamesdk.example/game";

    public static String URL_EXIT = "";

    //web
    public static String URL_WEB_FORGET = "https://m.gameportal.example/forget/forgetpwd";
    public static String URL_WEB_ISBAND_PHONE = "https://m.gameportal.example/forget/is_bind_phone";
    public static String URL_WEB_SERVICE = "https://m.gameportal.example/help/server_desc";
    public static String URL_WEB_HELP = "https://m.gameportal.example/my/help";
    public static String URL_WEB_MY = "https://m.gameportal.example/my/index";
    public static String URL_WEB_GIFT = "https://m.gameportal.example/gift/index/";
    public static String URL_WEB_MORE = "https://m.gameportal.example/more/index";
    public static String URL_WEB_PAY = "https://m.gameportal.example/order/pay";

    public static String URL_WEB_ID_CARD = "";


    public static String URL_VARIFY_TOKEN = "https://sdk-api.gameportal.example/user/partneLogin";
    public static String URL_ORDER_OS = "";

    /**
     * Returns the url unchanged; no parameters are appended.
     */
    public static String getUrlWithParams(String url) {
        return url;
    }
    public static String URL_ONLINE = "https://sj-api.gameportal.example/online/index";
    public static String UNREAD = "http://chat.gameportal.example/api/user/getUnread";
    public static String LEAVEMESSAGE = "http://chat.gameportal.example/api/user/leaveMessage";
}
