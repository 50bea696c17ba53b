// Host stand-in: launches the app under Robolectric (its host here) against the SDK server stand-in on loopback.
// Run: mvn -q test -Dtest=Launch [-Dsdk.notices=/notice/1,/notice/2] [-Dsdk.update=1.0.1]
package sdkserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.ixmelia.pokemon_bjhy.MainActivity;
import com.ixmelia.pokemon_bjhy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        String notices = System.getProperty("sdk.notices", "");
        if (!notices.isEmpty()) {
            server.notices(notices.split(","));
        }
        String update = System.getProperty("sdk.update", "");
        if (!update.isEmpty()) {
            server.offerUpdate(update, new byte[256 * 1024]);
        }
        server.start();
        System.setProperty("sdk.url.ip", server.url());
        System.out.println("SDK server stand-in: " + server.url());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wb);
        for (int i = 0; i < 200 && shadowOf(webView).getJavascriptInterface("cocentBridge") == null
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (shadowOf(webView).getJavascriptInterface("cocentBridge") != null) {
            System.out.println("init: success (listener.init 0), bridge cocentBridge added");
        } else {
            System.out.println("init: failed: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("dialogs shown: " + ShadowDialog.getShownDialogs());
        server.stop();
    }
}
