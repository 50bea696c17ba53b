/*
 * Shows a notice in a dialog whose layout and view ids are looked up by resource name through
 * ResUtil. The page address must be set with setUrl before the dialog is first shown, because
 * onCreate builds the views and reads it only then. When an address is present, a ProgressWebView
 * in the layout loads it, and any download the page starts is passed to the system as a view
 * intent. Back steps through the web page history before it closes the dialog, and the close
 * button dismisses it.
 */
package com.obtenex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ResUtil;

public class LSNoticeDialog extends Dialog implements View.OnClickListener {
    /**
     * Read once, in initView during onCreate; Dialog runs onCreate only once per instance, so a
     * later setUrl does not reload the page.
     */
    private String mUrl;
    /**
     * 主体view
     */
    private View                   rootView;
    /**
     * 关闭按钮
     */
    private View         closeBtn;
    /**
     * 标题文本view
     */
    private TextView     titleView;
    /**
     * 提示信息
     */
    private TextView     msgView;
    /**
     * 标题文本
     */
    private String       title;
    /**
     * Stays null when mUrl is empty, which is why load and onBackPressed check it before use.
     */
    private ProgressWebView webView;


    public LSNoticeDialog(@NonNull Context context) {
        super(context, ResUtil.getStyle(context, "LSDialog"));
    }

    public LSNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, ResUtil.getStyle(context, "LSDialog"));
    }

    /**
     * Needs rootView to be inflated first, so it works only after the first line of initView.
     */
    private View findView(String id) {
        return rootView.findViewById(ResUtil.getId(getContext(), id));
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayout(getContext(), "bb_view_dialog_notice"), null, false);
        closeBtn = findView("img_dialog_close");
        titleView = (TextView) findView("text_dialog_title");
        msgView = (TextView) findView("btn_dialog_msg");

        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);


        // With a null or empty address no web view is bound and the dialog shows only the title
        // and message views.
        if (!TextUtils.isEmpty(mUrl)) {
            /*线上资源*/
            webView = rootView.findViewById(ResUtil.getIdInPackage(getContext(), getContext().getPackageName(),
                    "ls_m_webview_notice"));
            // 请求下载：交给系统打开下载链接
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {
                    System.out.println("noticeDialog收到web下载请求，url：" + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                }
            };
            webView.setDownloadListener(downloadListener);

            Logger.d("LSNoticeDialog mUrl：" + mUrl);
            // Goes through load so the null check on webView applies to this call as well.
            load(mUrl);
        }

    }

    private void load(String url) {
        if (null != webView) {
            webView.setWebViewLoadUrl(url);
        }
    }

    private void pop() {
        dismiss();
    }

    public View getRootView(){
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // Back first pops the web history, and only when there is none (or no web view) does the
        // default cancel run, which works because onCreate makes the dialog cancelable.
        if (null != webView) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);

        initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
