/*
 * Connects BaseCommonWebView's close callback to WebViewActivity: backToHome reloads the URL the
 * activity started with, and onClosed finishes the activity.
 */
package com.obtenex.lib.views.activitys;

import com.obtenex.lib.views.weidgets.BaseCommonWebView;

class WebViewCloseHandler implements BaseCommonWebView.WebViewCloseCallBack {

  final WebViewActivity activity;
  final String url;

  WebViewCloseHandler(final WebViewActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void backToHome() {
    activity.webView.load(url);
  }

  @Override
  public void onClosed() {
    activity.finish();
  }
}
