/*
 * Generic listener for a download's progress, failure and result; DownloadHandler uses it with
 * File.
 */
package com.obtenex.lib.http.download;

/**
 * 下载回调，均在主线程调用
 */
public interface DownloadCallback<T> {

    /**
     * @param status HTTP状态码，网络异常时为0
     */
    void onFailure(Throwable t, int status, String msg);

    void onLoading(long total, long current);

    void onSuccess(T t);
}
