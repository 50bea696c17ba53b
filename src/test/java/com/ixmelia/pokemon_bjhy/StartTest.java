/*
 * Checks game start. A successful init loads GAME_PAGE with JavaScript enabled, registers the
 * activity as "cocentBridge" and installs CorePlatform as GameCore.sdkapi. When URL_INIT points at
 * a route that refuses the request, init shows a failure toast and registers no bridge.
 */
package com.ixmelia.pokemon_bjhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.platform.CorePlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void initSuccessLoadsGamePageWithBridge() {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.wb);
        assertEquals(GAME_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertSame(activity, shadowOf(webView).getJavascriptInterface("cocentBridge"));
        assertTrue(GameCore.sdkapi instanceof CorePlatform);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void refusedInitShowsInitFail() {
        String init = UrlConfig.URL_INIT;
        // a route of the server that answers this request with a non-zero code
        UrlConfig.URL_INIT = server.url() + "/app/login";
        // URL_INIT is a static field, so it is restored in finally and later tests init against
        // the real route.
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "init fail:初始化失败".equals(ShadowToast.getTextOfLatestToast()));
            // The bridge is added only after a successful init, so it stays unregistered here.
            assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.wb)).getJavascriptInterface("cocentBridge"));
        } finally {
            UrlConfig.URL_INIT = init;
        }
    }
}
