/*
 * Applies the server's init response to process-wide settings. On code 0 it reads the data object,
 * in which hide, red, update and url are optional and tj is required, stores the login type and
 * online flag in UserPrefs, then fills ConfigStore and UrlConfig through the helper parsers, which
 * may show notice and update dialogs. Any other code, and any parse error, reports CODE_INIT_FAIL
 * to the BBCoreData listener. The helpers skip keys that are missing or JSON null, so earlier
 * values stay in place.
 */
package com.obtenex.lib.moudle.init;

import android.content.Context;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.BBListener;
import com.obtenex.lib.config.ConfigStore;
import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.utils.DialogUtil;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.views.weidgets.LSUpdateDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析SDK初始化接口返回结果
 */
public class InitResponseParser {

    /**
     * 解析init响应码
     *
     * @param result 服务器响应结果
     */
    public static void parseInitResponse(Context context, String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.getInt("code");
            // msg is required: a response without it throws here and is reported as a request
            // error even when code is 0.
            String msg = jsonObj.getString("msg");
            if (code == 0) {
                // getString returns the nested object's text when data is an object, so both an
                // object and a string holding JSON text parse here.
                JSONObject data = new JSONObject(jsonObj.getString("data"));
                String hide = data.has("hide") ? data.getString("hide") : "";
                String menu = data.has("red") ? data.getString("red") : "";
                String update = data.has("update") ? data.getString("update") : "";
                String url = data.has("url") ? data.getString("url") : "";
                // tj has no has() guard, so a missing tj throws before any value is stored and the
                // whole response counts as failed.
                JSONObject tjObj = new JSONObject(data.getString("tj"));
                String online = tjObj.has("online_tj") ? tjObj.getString("online_tj") : "0";
                // isNull is true for both a missing key and JSON null, and both cases store "0".
                if (!data.isNull("logintype")) {
                    String loginCode = data.getString("logintype");
                    UserPrefs.setLoginCode(GameCore.sdkCommonParams.mContext, loginCode);
                } else {
                    UserPrefs.setLoginCode(GameCore.sdkCommonParams.mContext, "0");
                }

                UserPrefs.setMyOnline(context, online);
                // The order is reward, menu, url, update; an exception in one helper skips the
                // rest and reports failure, but settings applied before it remain.
                parseRewardConfig(hide); //奖励设置
                parseMenuConfig(menu);  //菜单状态，是否带红点
                parseUrlConfig(url);
                parseUpdateConfig(update);
                Logger.d("初始化网络请求成功");
            } else {
                // InitHttpCallback also sees the non-zero code and schedules no splash check, so
                // this listener call is the only signal the game gets.
                BBCoreData.getInstance().getListener().init(BBListener.CODE_INIT_FAIL, "初始化失败");
                Logger.e("初始化失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BBCoreData.getInstance().getListener().init(BBListener.CODE_INIT_FAIL, "初始化请求异常");
            Logger.e("初始化请求异常");
        } catch (Exception e) {
            e.printStackTrace();
            BBCoreData.getInstance().getListener().init(BBListener.CODE_INIT_FAIL, "初始化请求异常");
            Logger.e("初始化请求异常");
        }
    }

    /**
     * 解析奖励配置
     *
     * @param hideStr
     * @throws JSONException
     */
    private static void parseRewardConfig(String hideStr) throws JSONException {
        // An empty string means the key was absent from data; otherwise only keys present and
        // non-null overwrite ConfigStore.
        if (!hideStr.equals("")) {
            JSONObject hide = new JSONObject(hideStr);
            if (!hide.isNull("gift")) {
                ConfigStore.giftReward = hide.getInt("gift");
            }
            if (!hide.isNull("purse")) {
                ConfigStore.purseReward = hide.getInt("purse");
            }
        }
    }

    /**
     * 解析菜单红点配置
     *
     * @param menuStr
     * @throws JSONException
     */
    private static void parseMenuConfig(String menuStr) throws JSONException {
        if (!menuStr.equals("")) {
            JSONObject hide = new JSONObject(menuStr);
            if (!hide.isNull("gift")) {
                ConfigStore.giftMenu = hide.getInt("gift");
            }
            if (!hide.isNull("more")) {
                ConfigStore.moreMenu = hide.getInt("more");
            }
            if (!hide.isNull("mine")) {
                ConfigStore.mineMenu = hide.getInt("mine");
            }
            
        }
    }

    /**
     * 解析更新配置
     *
     * @param updateStr
     * @throws JSONException
     */
    private static void parseUpdateConfig(String updateStr) throws JSONException {
        if (!updateStr.equals("")) {
            // The pending flag is raised whenever an update string is present, even if it holds
            // none of the fields below.
            ActivityState.updatePending = true;
            Context context = GameCore.sdkCommonParams.mContext;
            JSONObject update = new JSONObject(updateStr);
            if (!update.isNull("msg")) {
                ConfigStore.noticeMsg = update.getString("msg");
            }
            if (!update.isNull("file_md5")) {
                ConfigStore.fileMd5 = update.getString("file_md5");
                UserPrefs.setFileMd5(context, ConfigStore.fileMd5);
            }
            if (!update.isNull("url")) {
                ConfigStore.updateUrl = update.getString("url");
            }
            if (!update.isNull("type")) {
                ConfigStore.updateType = update.getString("type");
            }
            // 类型为"1"时弹出更新对话框
            if (ConfigStore.updateType.equals("1")) {
                new LSUpdateDialog(context, true, ConfigStore.noticeMsg, ConfigStore.updateUrl).show();
            }
        }
    }

    /**
     * 解析url配置信息
     *
     * @param urlStr
     * @throws JSONException
     */
    private static void parseUrlConfig(String urlStr) throws JSONException {
        if (!urlStr.equals("")) {
            JSONObject url = new JSONObject(urlStr);
            if (!url.isNull("login")) {
                UrlConfig.URL_LOGIN = url.getString("login");
            }
            if (!url.isNull("event")) {
                UrlConfig.URL_EVENT = url.getString("event");
            }
            if (!url.isNull("quit")) {
                UrlConfig.URL_EXIT = url.getString("quit");
            }
            if (!url.isNull("order")) {
                UrlConfig.URL_ORDER = url.getString("order");
            }
            if (!url.isNull("phone_reg")) {
                UrlConfig.URL_PHONE_REG = url.getString("phone_reg");
            }
            if (!url.isNull("reg")) {
                UrlConfig.URL_REG = url.getString("reg");
            }
            if (!url.isNull("join")) {
                // The "join" value goes to URL_VARIFY_TOKEN and is also persisted through
                // UserPrefs.
                UrlConfig.URL_VARIFY_TOKEN = url.getString("join");
                UserPrefs.setVerifyToken(GameCore.sdkCommonParams.mContext, UrlConfig.URL_VARIFY_TOKEN);
            }
            if (!url.isNull("notice")) {
                parseNotice(url.getString("notice"));
            }
            if (!url.isNull("h5")) {
                parseWebUrls(url.getString("h5"));
            }
        }
    }

    /**
     * 解析html页面公告配置
     *
     * @param noticeStr
     * @throws JSONException
     */
    private static void parseNotice(String noticeStr) throws JSONException {
        JSONArray noticeList = new JSONArray(noticeStr);
        for (int i = 0; i < noticeList.length(); i++) {
            String noticeUrl = noticeList.getString(i);
            // Each URL is both key and value, so duplicates collapse into one map entry, but every
            // occurrence still opens its own dialog.
            UrlConfig.noticeMap.put(noticeUrl, noticeList.getString(i));
            DialogUtil.showUrlDialog(GameCore.sdkCommonParams.mContext, noticeUrl);
        }
    }

    /**
     * 解析html页面地址配置
     *
     * @param urlStr
     * @throws JSONException
     */
    private static void parseWebUrls(String urlStr) throws JSONException {
        // The server keys map to differently named fields: server_desc fills URL_WEB_SERVICE and
        // server_list fills URL_WEB_HELP.
        JSONObject url = new JSONObject(urlStr);
        if (!url.isNull("forgetpwd")) {
            UrlConfig.URL_WEB_FORGET = url.getString("forgetpwd");
        }
        if (!url.isNull("is_bind_phone")) {
            UrlConfig.URL_WEB_ISBAND_PHONE = url.getString("is_bind_phone");
        }
        if (!url.isNull("server_desc")) {
            UrlConfig.URL_WEB_SERVICE = url.getString("server_desc");
        }
        if (!url.isNull("server_list")) {
            UrlConfig.URL_WEB_HELP = url.getString("server_list");
        }
    }
}
