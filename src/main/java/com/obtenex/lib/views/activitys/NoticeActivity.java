/*
 * Shows a web page passed in the "url_web_pay" intent extra inside a ProgressWebView. It raises
 * ActivityState.isNoticeShowing from onCreate until onDestroy, so other code can tell that the
 * notice is on screen.
 */
package com.obtenex.lib.views.activitys;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtenex.lib.config.ConfigFlags;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.views.weidgets.ProgressWebView;

public class NoticeActivity extends Activity {

    private ProgressWebView webView;
    private String url;

    /**
     * Does nothing while webView is null, which is the case when onCreate got an empty or missing
     * URL.
     */
    public void loadUrl(String closeUrl) {
        if (webView != null) {
            webView.setWebViewLoadUrl(closeUrl);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(NoticeActivity.this,"bb_notice_tp_dialog"));
        // Set before the URL check, so the flag is raised even when no page is loaded.
        ActivityState.isNoticeShowing = true;

        if (ConfigFlags.portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        url = getIntent().getStringExtra("url_web_pay");
        if (!TextUtils.isEmpty(url)) {
            webView = findViewById(ResUtil.getId(NoticeActivity.this,"ls_notice_webview"));
            webView.removeAllViews();
            // The view is given this activity before loadUrl starts the first load.
            webView.setActivity(NoticeActivity.this);
            loadUrl(url);
        }
        Logger.d("oncreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityState.isNoticeShowing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 turns off the transition animation.
        overridePendingTransition(0, 0);
    }
}
