/*
 * Callbacks through which the account drop-down reports a failure, a success Bundle, a picked
 * account and password, or a needed redraw.
 */
package com.obtenex.lib.core;

import android.os.Bundle;

/**
 * 帐号下拉列表的结果回调
 */
public interface LSResultListener {

    void onFailture(int code, String msg);

    void onSuccess(Bundle bundle);

    void refreshAccounInfo(String account, String pwd);

    void refreshView();
}
