/*
 * Checks the fields every SDK request gets. buildParams returns the JSON of the caller's map plus
 * ajcs, sver, dev and time from GameCore.sdkCommonParams, replacing a caller's time and leaving
 * the map itself unchanged. addCommonFields puts uid, sver and time onto a JSON report. A separate
 * test sends an HttpRequestTask without a body to a loopback echo server to see that its params
 * are posted URL-encoded. GameCore.sdkCommonParams is rebuilt for the test and restored
 * afterwards.
 */
package com.obtenex.lib.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixmelia.pokemon_bjhy.AppTestBase;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.model.CommonParamsBuilder;
import com.obtenex.lib.model.SDKCommonParams;
import com.obtenex.lib.utils.DeviceInfo;
import com.obtenex.lib.utils.prefs.UserPrefs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The fields every SDK request carries: ajcs, sver, dev, time on forms; sver, uid, time on JSON reports; the form post. */
public class RequestParamsTest extends AppTestBase {

    @Test
    public void commonFieldsJoinEveryRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SDKCommonParams saved = GameCore.sdkCommonParams;
        // The IMEI and uid are set before build(), so that the builder and the later report pick
        // them up.
        UserPrefs.setDevImei(app, "860000000000001");
        UserPrefs.setUid(app, "10042");
        GameCore.sdkCommonParams = new CommonParamsBuilder().withContext(app).withChannel("").build();
        try {
            // The caller's time "0" is replaced by the common time in the output, and the input
            // map must still hold "0" afterwards.
            HashMap<String, String> params = new HashMap<>(Map.of("money", "6", "time", "0"));
            Map<String, Object> form = JSON.parseObject(RequestParams.buildParams(params, "", ""));
            assertEquals(Map.of("money", "6", "time", "0"), params);
            assertEquals(Map.of("money", "6", "ajcs", ActivityState.DEFAULT_AJCS, "sver", GameCore.getSDKVersion(),
                    "dev", DeviceInfo.getDeviceSign(app), "time", GameCore.sdkCommonParams.time), form);
            assertEquals(Set.of("ajcs", "sver", "dev", "time"), JSON.parseObject(RequestParams.buildParams(null, "", "")).keySet());

            GameCore.sdkCommonParams.ajcs = new String(""); // an empty channel read at run time
            // An empty ajcs falls back to DEFAULT_AJCS in the output, while a non-empty one such
            // as "7.2" is sent as is.
            assertEquals(ActivityState.DEFAULT_AJCS, JSON.parseObject(RequestParams.buildParams(null, "", "")).getString("ajcs"));
            GameCore.sdkCommonParams.ajcs = "7.2";
            assertEquals("7.2", JSON.parseObject(RequestParams.buildParams(null, "", "")).getString("ajcs"));

            JSONObject report = RequestParams.addCommonFields(new JSONObject().put("eid", 1));
            assertEquals("10042", report.getString("uid"));
            assertEquals(GameCore.getSDKVersion(), report.getString("sver"));
            assertEquals(GameCore.sdkCommonParams.time, report.getString("time"));
            assertEquals(1, report.getInt("eid"));
        } finally {
            GameCore.sdkCommonParams = saved;
        }
    }

    @Test
    public void aTaskWithoutABodyPostsItsParamsAsAForm() throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler echoes the request body,
        // so the reply is exactly what was posted.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        try {
            List<String> replies = new ArrayList<>();
            HttpRequestTask task = new HttpRequestTask(HttpUtil.POST_METHOD,
                    "http://127.0.0.1:" + echo.getAddress().getPort() + "/form", null, replies::add, null);
            task.setParams(new HashMap<>(Map.of("name", "小 智")));
            task.executeAsync();
            waitFor(() -> !replies.isEmpty());
            // "小 智" is sent as form encoding, with UTF-8 percent-escaped bytes and the space
            // written as '+'.
            assertEquals("name=%E5%B0%8F+%E6%99%BA", replies.get(0));
        } finally {
            echo.stop(0);
        }
    }
}
