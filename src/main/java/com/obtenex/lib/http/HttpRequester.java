/*
 * Singleton that turns a parameter map or a JSONObject into a JSON request body, logs it, and
 * starts an HttpRequestTask through executeAsync. Both methods must therefore be called on the
 * main thread.
 */
package com.obtenex.lib.http;

import android.content.Context;

import com.obtenex.lib.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class HttpRequester {

    private static HttpRequester instance = null;

    private HttpRequester() {
    }

    public static HttpRequester getInstance() {
        if (instance == null) {
            return createInstance();
        }
        return instance;
    }

    private static HttpRequester createInstance() {
        synchronized (HttpRequester.class) {
            if (instance == null) {
                instance = new HttpRequester();
            }
        }
        return instance;
    }

    public void request(Context c, String url, HashMap<String, String> params, Callback callback,
                        String key, String secret, boolean isEncrypt) {
        HashMap<String, String> header = RequestParams.buildBaseParams(null);
        // The caller's map is copied, extended with ajcs, sver, dev and time, and serialized to
        // JSON, so the task always takes the JSON POST path.
        String p = RequestParams.buildParams(params, key, secret);
        RequestParams.logRequest(url, header, p);
        HttpRequestTask task = new HttpRequestTask(HttpUtil.POST_METHOD, url, p, callback, null);
        task.setEncrypt(isEncrypt);
        task.executeAsync();
    }

    public void requestJson(Context c, String url, JSONObject params, Callback callback, boolean
            isEncrypt) {
        // An exception raised before the task starts is only printed, and the Callback is not
        // called.
        try {
            RequestParams.buildBaseParams(null);

            // 添加common参数
            JSONObject paramsD = RequestParams.addCommonFields(params);
            Logger.w("httpContent:" + paramsD.toString());
            RequestParams.logRequest(url, null, paramsD.toString());
            HttpRequestTask task = new HttpRequestTask(HttpUtil.POST_METHOD, url, paramsD.toString(), callback, null);
            task.setEncrypt(isEncrypt);
            task.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
