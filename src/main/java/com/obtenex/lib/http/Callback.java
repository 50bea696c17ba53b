/*
 * Has a single method, so callers can pass a lambda or an anonymous class.
 */
package com.obtenex.lib.http;

/**
 * 网络请求结果回调，参数为服务器返回的内容
 */
public interface Callback {
    void callback(String result);
}
