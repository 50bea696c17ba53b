package com.ixmelia.pokemon_bjhy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the app as it is joined, against the SDK server stand-in on loopback (one per sandbox).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String GAME_PAGE = "https://m.game-host.example/pokemon/client/index_bjhy.html";
    protected static SdkServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new SdkServer().start();
            System.setProperty("sdk.url.ip", server.url());
        }
    }

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper (advancing its clock) until the condition holds, at most about 15 s. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Launches MainActivity and waits until init has loaded the game page with the bridge. */
    protected static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wb);
        waitFor(() -> shadowOf(webView).getJavascriptInterface("cocentBridge") != null);
        return activity;
    }

    protected static String lastPageCall(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wb)).getLastLoadedUrl();
    }
}
