/*
 * WebView that lays its own 8-pixel horizontal ProgressBar over the page and reports page state
 * through ViewVisibilityCallback. The chrome client drives the bar, hiding it at 100, and passes
 * page titles on. After each page finishes, the view client calls setVisible when history allows
 * going back and setGone otherwise. JavaScript and DOM storage are enabled, and PageBridge posts
 * each page request back to the UI thread before acting on it.
 */
package com.obtenex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 带加载进度条的WebView。页面可通过JS对象"LSWeb"请求关闭(closeWeb)或回到首页(backToHome)
 */
public class ProgressWebView extends WebView {

    /**
     * Implemented by the hosting screen; every call to it arrives on the UI thread.
     */
    public interface ViewVisibilityCallback {
        void setVisible();

        void setGone();

        void closeWeb();

        void getWebTitle(String webTitle);

        void backToHome();
    }

    private ProgressBar progressBar;
    private Activity activity;
    private ViewVisibilityCallback callback;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Uses AbsoluteLayout params because WebView extends AbsoluteLayout; x 0 and y 0 pin the
        // bar to the top edge at full width.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new PageBridge(), "LSWeb");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: on the first page canGoBack is false, so setGone is called; after
                // moving to a second page it is true, so setVisible is called.
                if (callback != null) {
                    if (canGoBack()) {
                        callback.setVisible();
                    } else {
                        callback.setGone();
                    }
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar reappears as soon as the next load reports progress below 100.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.getWebTitle(title);
                }
            }
        });
    }

    public void setWebViewLoadUrl(String url) {
        loadUrl(url);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null is accepted: every use of callback is null-checked, and closePage then falls back to
     * finishing the Activity.
     */
    public void setViewVisibilty(ViewVisibilityCallback callback) {
        this.callback = callback;
    }

    /**
     * 页面的关闭请求：交给回调，没有回调时关闭所在的Activity
     */
    void closePage() {
        // When neither a callback nor an activity is set, the close request does nothing.
        if (callback != null) {
            callback.closeWeb();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Inner rather than static, so its posts and its call to closePage reach this view's callback
     * and activity.
     */
    class PageBridge {
        @JavascriptInterface
        public void closeWeb() {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to this view's handler before it touches views or the Activity.
            post(new Runnable() {
                @Override
                public void run() {
                    closePage();
                }
            });
        }

        @JavascriptInterface
        public void backToHome() {
            post(new Runnable() {
                @Override
                public void run() {
                    // callback is read inside the Runnable, so whichever callback is set when it
                    // runs is the one used.
                    if (callback != null) {
                        callback.backToHome();
                    }
                }
            });
        }
    }
}
