/*
 * Runnable that streams one URL into a file on whichever thread runs it, and posts progress,
 * success or failure to the main looper. When resume is set and the file exists, it asks for the
 * bytes from the file's length onward. A 206 reply appends to the file, while a 200 reply restarts
 * from zero and overwrites it. cancel() sets a volatile flag that stops the read loop and
 * suppresses every later callback.
 */
package com.obtenex.lib.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个下载任务：在后台线程下载到目标文件，断点续传时从已有文件末尾继续
 */
public class DownloadHandler<T> implements Runnable {

    private final String url;
    private final File target;
    private final boolean resume;
    private final DownloadCallback<File> callback;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever worker runs this
     * task.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because cancel() is called from a different thread than the one running run().
     */
    private volatile boolean cancelled = false;

    DownloadHandler(String url, String target, boolean resume, DownloadCallback<File> callback) {
        this.url = url;
        this.target = new File(target);
        this.resume = resume;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        try {
            // Example: with resume set and a 4096-byte file, start is 4096 and the header is
            // "Range: bytes=4096-". Without resume, or with no file, start is 0 and no Range
            // header is sent.
            long start = resume && target.exists() ? target.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            final int status = conn.getResponseCode();
            // Only 200 and 206 count as usable. Any other status is reported with that HTTP code,
            // and the file is left untouched.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                fail(new IOException("HTTP " + status), status, conn.getResponseMessage());
                return;
            }
            // A 200 means the server sent the whole body despite Range, so the offset is dropped
            // and the file is rewritten from its start.
            if (status == HttpURLConnection.HTTP_OK) {
                start = 0;
            }
            // Example: 4096 bytes already on disk and a 206 with Content-Length 6000 give a total
            // of 10096. getContentLengthLong returns -1 when the length is unknown, which makes
            // total one less than start.
            final long total = start + conn.getContentLengthLong();
            long current = start;
            InputStream in = conn.getInputStream();
            // Opens in append mode only when continuing a partial file; otherwise any existing
            // content is truncated.
            FileOutputStream out = new FileOutputStream(target, start > 0);
            byte[] buffer = new byte[8192];
            int len;
            // cancelled is checked after each read and before the write, so once cancel() is seen
            // the chunk just read is not written.
            while ((len = in.read(buffer)) != -1 && !cancelled) {
                out.write(buffer, 0, len);
                current += len;
                // Copied into a final local because the posted Runnable runs later, after current
                // has already moved on.
                final long loaded = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoading(total, loaded);
                    }
                });
            }
            out.close();
            in.close();
            conn.disconnect();
            // A cancelled run posts nothing at all, neither success nor failure.
            if (!cancelled) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(target);
                    }
                });
            }
        } catch (IOException e) {
            // Network and file errors pass status 0, following the DownloadCallback rule for
            // failures that have no HTTP code.
            fail(e, 0, e.getMessage());
        }
    }

    /**
     * Shared failure path for HTTP errors and exceptions: it posts onFailure to the main thread
     * unless the task was cancelled.
     */
    private void fail(final Throwable t, final int status, final String msg) {
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(t, status, msg);
            }
        });
    }
}
