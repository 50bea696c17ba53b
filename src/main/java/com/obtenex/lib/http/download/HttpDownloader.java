package com.obtenex.lib.http.download;

import java.io.File;

/**
 * 文件下载，支持断点续传（HTTP Range）
 */
public class HttpDownloader {

    public DownloadHandler<File> download(String url, String target, boolean resume, DownloadCallback<File> callback) {
        DownloadHandler<File> handler = new DownloadHandler<>(url, target, resume, callback);
        new Thread(handler, "download").start();
        return handler;
    }
}
