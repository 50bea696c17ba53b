/*
 * Assembles request payloads. Map requests are copied, given ajcs, sver, dev and time from
 * GameCore.sdkCommonParams, and serialized to JSON. JSON requests get sver, uid and time added in
 * place. A base map with a fixed http_type entry can also be built, and logRequest writes the URL
 * and payload to the debug log.
 */
package com.obtenex.lib.http;

import android.content.Context;
import android.text.TextUtils;

import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.JsonUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求封装参数
 */
public class RequestParams {

    /**
     * Copying into a fresh map leaves the caller's map unchanged; a null params gives a body with
     * only the four common fields.
     */
    public static String buildParams(HashMap<String, String> params, String key, String secret) {
        HashMap<String, String> builder = new HashMap<>();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }

        return buildSignedParams(builder, key, secret);
    }

    public static String buildSignedParams(HashMap<String, String> params, String key,
                                           String secret) {
        String ajcs = GameCore.sdkCommonParams.ajcs;
        String dev = DeviceInfo.getDeviceSign(GameCore.sdkCommonParams.mContext);
        String time = GameCore.sdkCommonParams.time;
        String sver = GameCore.getSDKVersion();

        // An empty or null ajcs is replaced by ActivityState.DEFAULT_AJCS.
        if (TextUtils.isEmpty(ajcs)) {
            ajcs = ActivityState.DEFAULT_AJCS;
        }

        // These puts overwrite any caller value under the same keys, so the common fields always
        // win.
        params.put("ajcs", ajcs);
        params.put("sver", sver);
        params.put("dev", dev);
        params.put("time", time);
        return JsonUtil.mapToJson(params);
    }

    public static HashMap<String, String> buildBaseParams(HashMap<String, String> params) {
        HashMap<String, String> builder = new HashMap<String, String>();
        // Caller entries are copied after this one, so a caller value for http_type replaces it.
        builder.put("http_type", "rastar_na_android");
        if (null != params) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                builder.put(p.getKey(), p.getValue());
            }
        }
        return builder;
    }

    /**
     * 添加公共字段
     */

    public static JSONObject addCommonFields(JSONObject obj) {
        Context mContext = GameCore.sdkCommonParams.mContext;
        String time = GameCore.sdkCommonParams.time;
        String sver = GameCore.getSDKVersion();
        String uid = UserPrefs.getUid(mContext);

        // Modifies and returns the same JSONObject. If a put fails, the object is returned with
        // whichever fields were already added.
        try {

            obj.put("sver", sver);
            obj.put("uid", uid);
            obj.put("time", time);

        } catch (Exception e) {
            e.printStackTrace();
            return obj;
        }

        return obj;
    }

    /**
     * Only url and p reach the log; params and pd are not printed.
     */
    public static void logRequest(String url, HashMap<String, String> params, String p, String... pd) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            sb.append("request url -> " + url + "\n");
        }
        sb.append("param -> " + p);
        Logger.d("请求打印结果:" + sb.toString());
    }
}
