/*
 * Queues downloads on one static single-thread executor shared by every instance, so tasks run
 * strictly one after another.
 */
package com.obtenex.lib.http.download;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载，支持断点续传（HTTP Range）；下载依次在同一个后台线程进行，续传时上一个任务已停止
 */
public class HttpDownloader {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Returns the handler at once so the caller can cancel() it; the callbacks fire later on the
     * main thread.
     */
    public DownloadHandler<File> download(String url, String target, boolean resume, DownloadCallback<File> callback) {
        DownloadHandler<File> handler = new DownloadHandler<>(url, target, resume, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
