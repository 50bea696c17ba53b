/*
 * Result holder whose succeeded() is true only for status 200, so a 206 or any other 2xx reads as
 * not succeeded.
 */
package com.obtenex.lib.http.response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求结果：状态码、内容、异常信息
 */
public class HttpResponse {
    public int code;
    public String body;
    public String message;
    public Map<String, String> errors = new HashMap<>();

    public boolean succeeded() {
        return code == HttpURLConnection.HTTP_OK;
    }
}
