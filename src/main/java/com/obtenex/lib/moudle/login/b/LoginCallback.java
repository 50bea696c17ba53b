/*
 * Receives the outcome of a request as a state code and message text; LoginHelper sends 0 for
 * success and 1 for failure.
 */
package com.obtenex.lib.moudle.login.b;

/**
 * 请求结果回调接口
 */
public interface LoginCallback {
    void onResult(int state, String message);
}
