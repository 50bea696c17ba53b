/*
 * Holds process-wide SDK state in one eagerly created singleton: the game id, a context, the
 * listener, the current user and order, and device details read once in init. Setters simply
 * replace the stored references. init or setContext must run before setLogin or getNetWrokType can
 * use the stored context.
 */
package com.obtenex.lib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.obtenex.lib.model.init.GameData;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.JsonUtil;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.NetworkUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;

import java.util.HashMap;

/**
 * 提供接口之间的数据，属于框架的内部代码
 */
public class BBCoreData {

    public static  final String TAG="CoreData";

    /**
     * Serves as the default until init replaces it with the caller's game id.
     */
    private String gameId="100000";

    private Context context;
    private GameData gameData;
    private BBListener listener;
    private LSUser user;
    private LSOrder order;

    private String device_id; //设备id
    private String ip; //当前IP
    private String channel_id; //渠道名称或渠道号
    private String os_version; //设备系统版本
    private String device_type; //设备品牌型号
    private String gameName;

    /**
     * Created when the class loads, so getInstance never returns null and all callers share this
     * one instance.
     */
    private static BBCoreData ourInstance=new BBCoreData();

    public static BBCoreData getInstance() {
        return ourInstance;
    }

    private BBCoreData() {
    }

    /**
     * Each call replaces the user with a fresh LSUser, dropping any earlier user data, and rereads
     * the device details; OS version and model come from android.os.Build.
     */
    public void init( Context context,String gameId) {
        Logger.d("BBCoreData:开始初始化,game_id:"+gameId);
        this.gameId=gameId;
        this.context=context;
        user=new LSUser();
        device_id= DeviceInfo.getImei(context);

        Logger.d("BBCoreData:开始读取渠道名");
        Logger.d("BBCoreData:完成读取渠道名");

        Log.e("MCSDK","getIpAddress:"+ip);

        os_version= Build.VERSION.RELEASE;
        device_type=Build.MODEL;
        gameName = DeviceInfo.getAppName(context);
        Logger.d("BBCoreData:完成初始化");
    }

    public String getDeviceId() {
        return device_id;
    }

    public String getIp() {
        return ip;
    }

    public String getChannelId() {
        return channel_id;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getGameName(){
        return gameName;
    }


    public Context getContext() {
        return context;
    }

    public String getGameId(){
        return gameId;
    }

    public LSOrder getOrder() {
        return order;
    }

    public void setOrder(LSOrder order) {
        this.order = order;
    }

    public LSUser getUser() {
        return user;
    }

    public void setUser(LSUser user) {
        this.user = user;
    }

    public GameData getGameData() {
        return gameData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public BBListener getListener() {
        return listener;
    }

    public void setListener(BBListener listener) {
        this.listener = listener;
    }

    /**
     * Maps NetworkUtil's integer: 1 gives "WIFI"; 2, 3 and 4 give "2G", "3G" and "4G"; 0 or any
     * other value gives "UNKNOWN", so 5 yields "UNKNOWN". With no stored context it returns "获取失败"
     * without calling NetworkUtil.
     */
    public String getNetWrokType() {
        String type = "获取失败";
        if (context == null) {
            return type;
        }

        switch (NetworkUtil.getNetworkType(context)) {
            case 2:
                type = "2G";
                break;
            case 3:
                type = "3G";
                break;
            case 4:
                type = "4G";
                break;
            case 1:
                type = "WIFI";
                break;
            case 0:
            default:
                type = "UNKNOWN";
                break;
        }
        return type;
    }

    /**
     * Reads the flag with the context passed in, whereas setLogin writes it with the stored
     * context, so setLogin needs init or setContext to have run first.
     */
    public boolean isLogin(Context context) {
        return UserPrefs.isLoginAutoLogin(context);
    }

    public void setLogin(boolean isLogin) {
        UserPrefs.setLoginAutoLogin(context,isLogin);
    }

    public String mapToJsonData(HashMap<String, String> map) {
        return JsonUtil.mapToJson(map);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
