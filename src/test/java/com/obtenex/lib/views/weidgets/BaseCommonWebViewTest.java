/*
 * Opens WebViewActivity on a local URL and calls the page's JavaScript bridge object LSWeb
 * directly. It checks that backToHome and closeWeb take effect on the screen once the main looper
 * runs. The shadow WebView's history is filled in by hand, so the screen sees a page one step past
 * START.
 */
package com.obtenex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixmelia.pokemon_bjhy.R;
import com.obtenex.lib.views.activitys.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen and the page's own home and close requests (JS object LSWeb). */
@RunWith(RobolectricTestRunner.class)
public class BaseCommonWebViewTest {
    /**
     * The home URL that backToHome is expected to return to.
     */
    private static final String START = "http://127.0.0.1:1/page/help";

    private static WebViewActivity open() {
        return Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("key_url", START))
                .setup().get();
    }

    @Test
    public void thePagesHomeAndCloseRequestsReachTheScreen() {
        WebViewActivity web = open();
        ProgressWebView page = web.findViewById(R.id.webview_common);
        ProgressWebView.PageBridge bridge = (ProgressWebView.PageBridge) shadowOf(page).getJavascriptInterface("LSWeb");
        page.loadUrl(START + "/pay");
        shadowOf(page).pushEntryToHistory(START);
        shadowOf(page).pushEntryToHistory(START + "/pay");
        // The page-finished callback is fired by hand for the pay page, after which the back image
        // is visible.
        shadowOf(page).getWebViewClient().onPageFinished(page, START + "/pay");
        assertEquals(View.VISIBLE, web.findViewById(R.id.img_webview_back).getVisibility());

        bridge.backToHome(); // from the page's script thread
        // The bridge call's effect appears only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // After backToHome, the back image reloads START instead of calling goBack, and the screen
        // stays open.
        web.findViewById(R.id.img_webview_back).performClick();
        assertEquals(START, shadowOf(page).getLastLoadedUrl());
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());

        bridge.closeWeb();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }
}
