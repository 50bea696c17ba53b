/*
 * A LinearLayout that inflates a web page panel with a title, a back button and a close button
 * around a ProgressWebView. The web view reports events through ViewVisibilityCallback. These
 * events show or hide the back button, set the title, close the panel or arm the isAlipayShow
 * flag. The owner hears about closing and back-to-home requests through WebViewCloseCallBack.
 */
package com.obtenex.lib.views.weidgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenex.lib.utils.ResUtil;

public class BaseCommonWebView extends LinearLayout implements View.OnClickListener {

  public interface WebViewCloseCallBack {

    void backToHome();
    void onClosed();
  }

  ProgressWebView progressWebView;

  View backBtn;

  private View closeBtn;

  private TextView titleView;

  private String title;

  WebViewCloseCallBack callback;

  public BaseCommonWebView(Context context) {
    super(context);
    initView(context);
  }

  public BaseCommonWebView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public BaseCommonWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Set by the web view's backToHome event; while true, the next back click goes to
   * callback.backToHome instead of the page history.
   */
  boolean isAlipayShow = false;

  private void initView(Context context) {
    LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "bb_webview_common"), this);

    progressWebView = findViewById(ResUtil.getId(getContext(), "webview_common"));

    backBtn = findViewById(ResUtil.getId(getContext(), "img_webview_back"));

    closeBtn = findViewById(ResUtil.getId(getContext(), "img_webview_close"));

    titleView = findViewById(ResUtil.getId(getContext(), "text_webview_title"));

    backBtn.setOnClickListener(this);
    closeBtn.setOnClickListener(this);

    progressWebView.setViewVisibilty(new ProgressWebView.ViewVisibilityCallback() {
      @Override
      public void setVisible() {
        backBtn.setVisibility(View.VISIBLE);
      }

      @Override
      public void setGone() {
        backBtn.setVisibility(View.GONE);
      }

      @Override
      public void closeWeb() {
        // Same steps as a close-button click: destroy the web view, then tell the owner.
        if (progressWebView != null) {
          progressWebView.destroy();
          if (callback != null) {
            callback.onClosed();
          }
        }
      }

      @Override
      public void getWebTitle(String webTitle) {
        setTitle(webTitle);
      }

      @Override
      public void backToHome() {
        isAlipayShow = true;
      }
    });
  }

  /**
   * Exposed so WebViewActivity can check and walk the page history when back is pressed.
   */
  public ProgressWebView getProgressWebView() {
    return progressWebView;
  }

  public void load(String loadUrl) {
    if (progressWebView != null) {
      progressWebView.setWebViewLoadUrl(loadUrl);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == backBtn) {
      // This branch requires a callback to have been set through setWebViewCloseCallBack.
      if (isAlipayShow) {
        isAlipayShow = false;
        callback.backToHome();
        // The flag is cleared and the button hidden, so a second back click goes back to normal
        // history handling.
        backBtn.setVisibility(View.GONE);
      } else if (progressWebView != null && progressWebView.canGoBack()) {
        progressWebView.goBack();
      } else {
        // With no history to go back to, the back button acts as the close button.
        closeBtn.performClick();
      }
    } else if (v == closeBtn) {
      if (progressWebView != null) {
        progressWebView.destroy();
        if (callback != null) {
          callback.onClosed();
        }
      }
    }
  }

  public void setTitle(String title) {
    this.title = title;
    // The null check lets this run even if the layout lacks the title view.
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  public void setWebViewCloseCallBack(WebViewCloseCallBack callback) {
    this.callback = callback;
  }
}
