/*
 * Performs blocking HTTP calls with HttpURLConnection and 10-second connect and read timeouts. The
 * outcome is wrapped in an HttpResponse and serialized to JSON, so callers get a string of the
 * same shape on success, on a non-200 status or on an exception. get, postJson and postForm differ
 * in method, body and headers, and each reads a 200 reply through readStream. HttpRequestTask
 * calls them from doInBackground.
 */
package com.obtenex.lib.http;

import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.http.response.HttpResponse;
import com.obtenex.lib.utils.JsonUtil;
import com.obtenex.lib.utils.Logger;
import com.obtenex.lib.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * http请求工具
 * 提供get方法和post方法
 */
public class HttpUtil {

    public static String GET_METHOD = "GET";
    public static String POST_METHOD = "POST";

    /**
     * 将输入流读取为字符串
     */
    private static String readStream(InputStream is) {
        // Copies the stream in 1 KB chunks until read returns -1, then decodes the bytes with the
        // platform default charset. Any I/O error returns null, which becomes a null body.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] result = baos.toByteArray();
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /*
     * Function  :   发送Get请求
     * Param     :   请求资源链接地址
     */
    public static String get(String urlPath) {
        HttpResponse resp = new HttpResponse();
        try {
            Logger.d("Get方式请求，Request--->" + urlPath);
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            // Only 200 counts as success. For any other code the body is not read, and the
            // server's error header, which may be null, is stored under "error".
            resp.code = conn.getResponseCode();
            if (resp.code == HttpURLConnection.HTTP_OK) {
                resp.body = readStream(conn.getInputStream());
            } else {
                resp.errors.put("error", conn.getHeaderField("error"));
            }
            conn.disconnect();

        } catch (Exception e) {
            // Exceptions, including timeouts, leave code unset by this method and carry only the
            // exception message.
            resp.message = e.getMessage();

        }
        return JsonUtil.toJsonString(resp);
    }

    /*
     * Function  :   发送json Post请求
     * Param     :   请求资源链接地址, json字符串
     */
    public static String postJson(String urlPath, String jsonStr) {
        HttpResponse resp = new HttpResponse();
        try {
            // getBytes encodes the body with the platform default charset.
            byte[] data = jsonStr.getBytes();

            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // connect runs before the body is written; the output stream is then opened on the
            // connected request and closed before the status is read.
            conn.connect();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();

            resp.code = conn.getResponseCode();
            if (resp.code == HttpURLConnection.HTTP_OK) {
                resp.body = readStream(conn.getInputStream());
            } else {
                resp.errors.put("error", conn.getHeaderField("error"));
            }
            conn.disconnect();
        } catch (Exception e) {
            resp.message = e.getMessage();
        }

        return JsonUtil.toJsonString(resp);
    }

    /*
     * 使用Post方式进行网络请求（表单参数）
     * 此处使用OutputStream向服务器写数据
     */
    public static String postForm(String urlPath, HashMap<String, String> params) {
        HttpResponse responseResult = new HttpResponse();
        try {
            StringBuilder temp = new StringBuilder();
            int notFirst = 0;
            // Joins URL-encoded values with "&", e.g. {a=x y, b=1} becomes "a=x+y&b=1", in HashMap
            // iteration order. Keys are not encoded, and a null value makes encode throw into the
            // catch below.
            for (String key : params.keySet()) {
                if (notFirst > 0)
                    temp.append("&");

                temp.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                notFirst++;
            }
            String param = temp.toString();

            Logger.d("post方式请求，req ---> " + urlPath + "?" + param);
            byte[] data = param.getBytes();

            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            // No Content-Type header is set here, unlike postJson.
            conn.connect();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

            dos.write(data);
            dos.flush();
            dos.close();

            responseResult.code = conn.getResponseCode();

            if (responseResult.code == HttpURLConnection.HTTP_OK) {
                responseResult.body = readStream(conn.getInputStream());
            } else {
                responseResult.errors.put("error", conn.getHeaderField("error"));
            }
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            responseResult.message = e.getMessage();
            // On any failure here, including a null params map or a null value, a network-error
            // toast is shown as well as the message being stored in the result.
            ToastUtil.toast(BBCoreData.getInstance().getContext(), "网络异常，请检查网络");
        }

        return JsonUtil.toJsonString(responseResult);
    }
}
