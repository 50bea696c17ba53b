/*
 * Hosts a web game in a full-screen WebView and connects it to the SDK reached through BBIApi.
 * onCreate only registers the SDK listener and starts SDK init. The page is configured and loaded
 * only after the init callback reports CODE_INIT_SUCCESS. The page calls into Java through the
 * "cocentBridge" interface (login, logout, payItem, updateRoleData, showToastTips). Results go
 * back by loading javascript: URLs that call cocent_AppSEND2js(code, arg). Activity lifecycle,
 * permission, result and new-intent events are forwarded to the SDK, and resume and stop are also
 * reported to the page.
 */
package com.ixmelia.pokemon_bjhy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obtenex.lib.BBListener;
import com.obtenex.lib.core.BBIApi;
import com.obtenex.lib.model.order.LSOrder;
import com.obtenex.lib.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    @SuppressLint("SetJavaScriptEnabled")

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; called after content is set, the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // The WebView stays blank and unconfigured until initView runs from the SDK init callback,
        // yet the listener methods and lifecycle hooks all call loadUrl on it.
        webView = findViewById(R.id.wb);
        initSDK();

    }

    /**
     * 初始化页面
     */
    private void initView() {

        WebSettings webSettings;
        if (webView == null) {
            Log.i("初始化界面", "ERR: webview没获取到");
        }
        webSettings = webView.getSettings();
        if (webSettings == null) {
            Log.i("初始化界面", "ERR: WebSettings没获取到");
        }
        // Together with setUseWideViewPort, this honours the page's viewport width and zooms the
        // page out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true); //支持缩放
        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // LOAD_DEFAULT uses cached resources while they are valid and the network otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启Geolocation
        webSettings.setGeolocationEnabled(true);
        //设置JS桥
        webView.addJavascriptInterface(this, "cocentBridge"); //在JS中调用安卓的方法
        webView.setWebViewClient(new WebViewClient() {

            //当访问的页面出错时调用此方法，例如网络连接超时之类
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error reported here halts the rest of the current load.
                view.stopLoading();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load on any certificate error, so a page with an invalid
                // certificate is never shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so every link is loaded inside this WebView rather
                // than handed to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is reported many times during a load; only the final value 100 is
                // logged.
                if (newProgress == 100) {
                    Log.i("打印日志", "加载完成");
                }
            }
        });
        // Reached only on the successful init path; a failed init shows a toast and leaves the
        // WebView blank.
        webView.loadUrl("https://m.game-host.example/pokemon/client/index_bjhy.html");

    }

    private void initSDK() {
        // The listener is added before init is called so that init's result can reach it. Each
        // callback answers the page by loading a javascript: URL.
        BBIApi.getInstance().addCallback(new BBListener() {
            @Override
            public void init(int state, String msg) {
                // CODE_INIT_SUCCESS is 0; any other state, such as CODE_INIT_FAIL (-1), only shows
                // msg in a toast.
                if (state == CODE_INIT_SUCCESS) {
                    initView();
                } else {
                    ToastUtil.toast(MainActivity.this, "init fail:" + msg);
                }
            }

            @Override
            public void login(int state, String msg) {
                Log.i("登录结果：", state + ", " + msg);
                if (state == CODE_LOGIN_SUCCSSE) {//登录成功
                    // JSONObject.quote wraps msg in double quotes and escapes quotes and
                    // backslashes, so a token abc becomes {'token':"abc"}, a valid JavaScript
                    // object literal passed as the second argument.
                    String res = "{'token':" + JSONObject.quote(msg) + "}";
                    webView.loadUrl("javascript: cocent_AppSEND2js(200," + res + ")"); //登录成功，cp客户端处理
                } else if (CODE_CANCEL_LOGIN == state) { //取消登录
                    webView.loadUrl("javascript: cocent_AppSEND2js(201,1)");
                } else {  //登录失败
                    webView.loadUrl("javascript: cocent_AppSEND2js(201,1)"); ////重新登录，cp客户端处理
                }
            }

            @Override
            public void logout() {

                ToastUtil.toast(MainActivity.this, "注销成功");
                //游戏处理注销逻辑，比如回到登录画面
                webView.loadUrl("javascript: cocent_AppSEND2js(202,1)"); //重新登录，CP客户端处理
            }

            @Override
            public void paySuccess(int state, String msg) {
                // Only state 0 sends 203 with 0. Any other state, payCancel, and bad JSON in
                // payItem all send the same 203 with 1.
                if (state == CODE_PAY_SUCCESS) {
                    webView.loadUrl("javascript:cocent_AppSEND2js(203,0)"); //支付完成，cp客户端处理
                } else { // 充值失败
                    webView.loadUrl("javascript:cocent_AppSEND2js(203,1)");// 充值失败，cp客户端重新支付
                }
            }

            @Override
            public void payCancel() {
                webView.loadUrl("javascript:cocent_AppSEND2js(203,1)");// 支付取消，cp客户端关闭支付页面

            }

            @Override
            public void exit() {
                // The page is told 206 before System.exit(0) ends the process.
                webView.loadUrl("javascript:cocent_AppSEND2js(206,1)");//确定退出，cp客户端处理
                System.exit(0);
                finish();
            }

        });
        // The outcome arrives asynchronously through the listener's init method, not as a return
        // value.
        BBIApi.getInstance().init(MainActivity.this);
    }

    /**
     * 以下是Android的方法，web调用
     **/
    @JavascriptInterface
    public void logout() {
        // The page invokes bridge methods on a WebView background thread, not the UI thread. login
        // and logout pass the call straight to the SDK, and the reply comes back through the
        // listener.
        BBIApi.getInstance().logout(MainActivity.this);
    }

    @JavascriptInterface
    public void switchAccount() {
        Log.i("switchAccount", "此处尚无调用代码");
    }

    @JavascriptInterface
    public void login() {
        BBIApi.getInstance().login(MainActivity.this);
    }

    @JavascriptInterface
    public void showToastTips(String tips) {
        Toast.makeText(MainActivity.this, tips, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void updateRoleData(final String jsonStr) {
        // Posts to the UI thread because bridge calls arrive on a background thread; jsonStr is
        // final so the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON is only logged: nothing reaches reportData and the page gets
                    // no reply.
                    JSONObject jsonparam = new JSONObject(jsonStr);
                    BBIApi.getInstance().reportData(jsonparam);
                } catch (JSONException e) {
                    Log.i("updateRoleData():", "json数据有问题，可能是json字段没正确填写");
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void payItem(final String jsonStr) {
        // Same UI-thread hop as updateRoleData. Here it also matters because the catch block calls
        // webView.loadUrl, which must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Every field read below is required. A missing key, or a non-numeric value
                    // for rate, amount or rolelevel, throws JSONException: no payment starts and
                    // the page is told the pay failed.
                    JSONObject jsonparam = new JSONObject(jsonStr);
                    LSOrder order = new LSOrder();
                    // getInt also accepts a numeric string, so "amount":"6" and "amount":6 both
                    // set 6.
                    order.setDoid(jsonparam.getString("orderid")); //游戏订单号
                    order.setDunit(jsonparam.getString("name")); //商品名称
                    order.setDradio(jsonparam.getInt("rate")); //兑换比例
                    order.setDmoney(jsonparam.getInt("amount")); //商品金额
                    order.setDsid(jsonparam.getString("serverid")); //服务器id
                    order.setDsname(jsonparam.getString("servername")); //服务器名称
                    order.setDrid(jsonparam.getString("roleid")); //角色id
                    order.setDrname(jsonparam.getString("rolename")); //角色名
                    order.setDrLevel(jsonparam.getInt("rolelevel")); //角色等级
                    order.setDext(jsonparam.getString("ext"));
                    // The payment outcome arrives later through paySuccess or payCancel, not from
                    // this call.
                    BBIApi.getInstance().pay(MainActivity.this, order);
                } catch (JSONException e) {
                    Log.i("payItem():", "json数据有问题，可能是json字段没正确填写");
                    e.printStackTrace();
                    webView.loadUrl("javascript:cocent_AppSEND2js(203,1)");
                }
            }
        });
    }

    public void callJS_tips(String tips) {

        try {
            webView.loadUrl("javascript: window.cocent_and_JSTips(" + tips + ")");
        } catch (Exception e) {
        }
    }

    /**返回键事件*/
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does not close the activity directly. It
        // tells the page 206 and asks the SDK to exit; the process ends only when the listener's
        // exit callback runs.
        webView.loadUrl("javascript:cocent_AppSEND2js(206,1)");
        BBIApi.getInstance().exit(MainActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle hook calls super first and then forwards the same event to the SDK.
        BBIApi.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BBIApi.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BBIApi.getInstance().onResume();
        // The page gets 205 with 1 on every resume and 205 with 0 on every stop. On the first
        // resume the page may not be loaded yet, because initView waits for SDK init.
        webView.loadUrl("javascript:cocent_AppSEND2js(205,1)");
    }

    @Override
    protected void onPause() {
        super.onPause();
        BBIApi.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BBIApi.getInstance().onStop();
        webView.loadUrl("javascript:cocent_AppSEND2js(205,0)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BBIApi.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result, permission and new-intent events are forwarded unchanged after the framework
        // handles them.
        BBIApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BBIApi.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BBIApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
