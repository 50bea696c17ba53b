/*
 * Hosts a full-screen, title-less BaseCommonWebView built in code and loads the "key_url" extra
 * into it. The back key goes through the page history before the activity closes. A
 * WebViewCloseHandler lets the view reload that URL or finish the activity.
 */
package com.obtenex.lib.views.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.obtenex.lib.views.weidgets.BaseCommonWebView;

public class WebViewActivity extends Activity {

  BaseCommonWebView webView;

  @Override
  public void finish() {
    super.finish();
    // Zero resource ids remove the exit animation on every finish, including the one
    // WebViewCloseHandler triggers.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onBackPressed() {
    // Steps back one page while the web history allows it; only with no history left does the
    // default handling close the activity.
    if (webView.getProgressWebView().canGoBack()) {
      webView.getProgressWebView().goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because the framework rejects feature requests once content
    // has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setFinishOnTouchOutside(false);
    ViewCompat.setElevation(findViewById(android.R.id.content), 10f);
    String title = getIntent().getStringExtra("key_title");
    String url = getIntent().getStringExtra("key_url");
    webView = new BaseCommonWebView(this);
    // The handler keeps the start URL, so a back-to-home request reloads this same page.
    webView.setWebViewCloseCallBack(new WebViewCloseHandler(this, url));
    setContentView(webView);
    webView.load(url);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is handled here, before the default key handling: history first, then close.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
