/*
 * Runs one HTTP call on a background thread and handles the reply on the main thread.
 * doInBackground chooses GET, JSON POST or form POST. onResult parses the HttpResponse JSON that
 * HttpUtil returns, toasts the server message on failure, and otherwise passes the body to the
 * Callback after a decrypt attempt. An optional Dialog is shown before the call and dismissed on
 * result or cancel.
 */
package com.obtenex.lib.http;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.http.crypto.DefaultCipher;
import com.obtenex.lib.http.crypto.RequestCipher;
import com.obtenex.lib.http.response.HttpResponse;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ToastUtil;

import java.util.HashMap;

public class HttpRequestTask extends AsyncTaskCompat {

    private String url;
    private String body;
    private Callback callback;
    private Dialog dialog;
    private String method;
    private boolean encrypt = false;//是否加密
    private boolean decrypted = false;
    private RequestCipher cipher = new DefaultCipher();
    private HashMap<String, String> params;

    public HttpRequestTask(String method, String url, String body, Callback callback, Dialog dialog) {
        this.url = url;
        this.body = body;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    /**
     * A non-null body always takes priority over params, so the form path runs only when the
     * constructor received a null body. If encryption throws, the plain body is sent.
     */
    protected String performRequest(String... p) {
        Logger.d("[Http-REQ]->isEncrypt:" + encrypt);
        if (HttpUtil.GET_METHOD.equals(method))
            return HttpUtil.get(url);

        if (null != body) {
            String b = body;
            if (encrypt) {
                try {
                    b = cipher.encrypt(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.d("[Http-REQ-b]->:" + b);

            return HttpUtil.postJson(url, b);
        }
        return HttpUtil.postForm(url, params);
    }

    @Override
    protected void onResult(String s) {
        super.onResult(s);

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        Logger.d("[Http-RES-a]->:" + s);
        // HttpUtil turns network errors and non-200 codes into the same JSON shape, so this parse
        // also sees a response object in those cases.
        HttpResponse response = JSON.parseObject(s, HttpResponse.class);
        if (!response.succeeded()) {
            ToastUtil.toast(BBCoreData.getInstance().getContext(), response.message);
        } else {
            String r = response.body;
            // Because decrypted stays false, decryption is tried on every success; if the cipher
            // throws, the raw body is passed on unchanged.
            if (!decrypted) {
                try {
                    r = cipher.decrypt(response.body);
                    decrypted = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.d("[Http-RES-b]->:" + r);
            callback.callback(r);

        }
    }

    public void setEncrypt(boolean isEncrypt) {
        this.encrypt = isEncrypt;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return performRequest((String[]) params);
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onPostExecute(Object o) {
        onResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Any visible copy is dismissed and shown again. Exceptions from show are only logged, so
        // the request still runs.
        try {
            if (null != dialog) {
                if (dialog.isShowing())
                    dialog.dismiss();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
