/*
 * Builds parameter maps for the SDK's device-init, order, SMS-code, login and registration
 * endpoints and passes each one to the HttpRequester singleton. HttpRequester adds the common
 * fields, serializes the map to JSON and posts it on a background task. Every map-based call
 * passes an empty key and secret and turns encryption off. reportEvent is the one JSON path and
 * goes through requestJson instead of request.
 */
package com.obtenex.lib.http;

import android.content.Context;
import android.text.TextUtils;

import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.moudle.init.SplashInitializer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * sdk后台交互
 */
public class AccountApi {
    private static AccountApi instance = null;
    public static boolean enabled = true;

    /**
     * Creates the single instance lazily; the unlocked null check is repeated inside
     * createInstance under a lock, so concurrent first calls still yield one object.
     */
    public static AccountApi getInstance() {
        if (instance == null) {
            return createInstance();
        }
        return instance;
    }

    private static AccountApi createInstance() {
        // The lock is the SplashInitializer class object, so creation is serialized with any other
        // code that synchronizes on that class.
        synchronized (SplashInitializer.class) {
            if (instance == null) {
                instance = new AccountApi();
            }
        }
        return instance;
    }

    /**
     * Reads every value at call time from UserPrefs, DeviceInfo and the Context.
     * RequestParams.buildParams then copies the map and adds ajcs, sver, dev and time before it is
     * sent.
     */
    public void initDevice(Context c, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mac", UserPrefs.getDevMac(c));
        params.put("imei", UserPrefs.getDevImei(c));
        params.put("imei2", UserPrefs.getDevImei2(c));
        params.put("androidid", DeviceInfo.getAndroidId(c));
        params.put("brand", DeviceInfo.getManufacturer());
        params.put("mode", DeviceInfo.getModel());
        params.put("wpi", DeviceInfo.getScreenWidth(c));
        params.put("hpi", DeviceInfo.getScreenHeight(c));
        // The platform code is sent as the fixed string "2"; sendVerifyCode sends the same value.
        params.put("os", "2");
        params.put("osver", DeviceInfo.getOsVersion());
        params.put("pver", DeviceInfo.getAppVersionName(c));
        params.put("dpgn", c.getPackageName());
        params.put("phone", DeviceInfo.getPhoneNumber(c));
        params.put("nwk", DeviceInfo.getNetworkTypeName(c));
        params.put("ssid", DeviceInfo.getWifiSsid(c));
        params.put("bssid", DeviceInfo.getWifiMacAddress(c));
        params.put("tzone", DeviceInfo.getTimeZoneName());
        params.put("gname", DeviceInfo.getAppName(c));
        params.put("host", UrlConfig.URL_IP);
        params.put("ip_lan", DeviceInfo.getLanIpAddress(c));
        HttpRequester.getInstance().request(c, UrlConfig.URL_INIT, params, callback, "", "",
                false);
    }

    /**
     * 下单请求
     */
    public void submitOrder(Context c, LSOrder order, String pdata, Callback callback) {

        // The token is read from UserPrefs rather than from the order, so the request carries
        // whatever token was last stored there.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("token", UserPrefs.getToken(c));
        params.put("dev_order_id", order.getDoid());
        params.put("dsid", order.getDsid());
        params.put("dsname", order.getDsname());
        params.put("dext", order.getDext());
        params.put("drid", order.getDrid());
        params.put("drname", order.getDrname());
        // Numeric order values become strings by concatenation, e.g. a level of 30 becomes "30",
        // because the map holds only strings.
        params.put("drlevel", "" + order.getDrLevel());
        params.put("money", "" + order.getDmoney());
        params.put("dradio", "" + order.getDradio());
        params.put("dunit", order.getDunit());
        params.put("pdata", pdata);

        HttpRequester.getInstance().request(c, UrlConfig.URL_ORDER, params, callback, "", "",
                false);
    }

    public void sendVerifyCode(Context c, String phone, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("os", "2");
        // quick is always "1"; no Context-derived fields are added beyond the common ones.
        params.put("quick", "1");
        HttpRequester.getInstance().request(c, UrlConfig.URL_SEND_MESSAGE, params, callback, "", "",
                false);
    }

    public void login(Context c, String uid, String pwd, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pwd", pwd);
        HttpRequester.getInstance().request(c, UrlConfig.URL_LOGIN, params, callback, "", "",
                false);
    }

    /**
     * Generic entry for any endpoint. RequestParams.buildParams copies the caller's map, so the
     * four common fields are not written back into it.
     */
    public void post(Context c, String url, HashMap<String, String> params, Callback callback) {
        HttpRequester.getInstance().request(c, url, params, callback, "", "",
                false);
    }

    /**
     * Adds dev and ajcs directly to the caller's JSONObject, which is mutated. requestJson then
     * adds sver, uid and time to the same object.
     */
    public void reportEvent(Context c, JSONObject pdata, Callback callback) {

        String ajcs = GameCore.sdkCommonParams.ajcs;
        String dev = DeviceInfo.getDeviceSign(GameCore.sdkCommonParams.mContext);
        try {
            pdata.put("dev", dev);
            // An empty or null ajcs falls back to ActivityState.DEFAULT_AJCS, the same rule as
            // RequestParams.buildSignedParams.
            if (TextUtils.isEmpty(ajcs)) ajcs = ActivityState.DEFAULT_AJCS;
            pdata.put("ajcs", ajcs);
        } catch (Exception e) {
            // A failing put only prints the trace; the event is still sent with whatever fields
            // were already added.
            e.printStackTrace();
        }

        HttpRequester.getInstance().requestJson(c, UrlConfig.URL_EVENT, pdata, callback, false);
    }

    /**
     * Sends uid and pwd as given, plus the same three device identifiers that registerByPhone
     * sends.
     */
    public void register(Context c, String uid, String pwd, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("pwd", pwd);
        params.put("imei", UserPrefs.getDevImei(c));
        params.put("imei2", UserPrefs.getDevImei2(c));
        params.put("androidid", DeviceInfo.getAndroidId(c));
        HttpRequester.getInstance().request(c, UrlConfig.URL_REG, params, callback, "", "",
                false);
    }

    public void registerByPhone(Context c, String phone, String code, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("imei", UserPrefs.getDevImei(c));
        params.put("imei2", UserPrefs.getDevImei2(c));
        params.put("androidid", DeviceInfo.getAndroidId(c));
        HttpRequester.getInstance().request(c, UrlConfig.URL_PHONE_REG, params, callback, "", "",
                false);
    }

    public void loginWithToken(Context c, String pdata, String ptoken, Callback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ptoken", ptoken);
        params.put("pdata", pdata);
        // The endpoint is not a UrlConfig constant but the string returned by
        // UserPrefs.getVerifyToken, so the target depends on what was last saved there.
        HttpRequester.getInstance().request(c, UserPrefs.getVerifyToken(c), params, callback, "",
                "", false);
    }
}
