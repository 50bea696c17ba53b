/*
 * Walks LSUpdateDialog through its download branches against local HTTP servers. It checks the
 * button text, the progress text, the toasts, the file under the external download directory and
 * the install Intent. The first test runs its own socket server that stalls halfway, so pause and
 * resume can be seen through the Range header the resumed request sends. The other tests use the
 * shared server from AppTestBase or a port where nothing listens. Each test starts on Wi-Fi;
 * afterwards the shared server's update is cleared and ActivityState.gameUpdating is set back to
 * false.
 */
package com.obtenex.lib.views.weidgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ixmelia.pokemon_bjhy.AppTestBase;
import com.ixmelia.pokemon_bjhy.R;
import com.obtenex.lib.BBCoreData;
import com.obtenex.lib.model.ActivityState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The update dialog's download branches: pause and resume, a file already whole (416), a bad link (404), no link. */
public class LSUpdateDialogTest extends AppTestBase {
    private Activity activity;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points BBCoreData at this test's activity before any dialog is built.
        BBCoreData.getInstance().setContext(activity);
        // Wi-Fi by default, so the mobile-network tips appear only in the test that switches the
        // network.
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void reset() {
        server.clearUpdate();
        ActivityState.gameUpdating = false;
    }

    @Test
    public void pauseKeepsThePartAndTheNextStartResumesFromIt() throws Exception {
        // 200,000 random bytes; the first reply stops after 100,000, which the dialog shows as
        // 50%.
        byte[] apk = apk(200_000);
        int half = 100_000;
        // The Range header of each request, in arrival order, with "null" for none; server threads
        // write to it while the test reads, hence the thread-safe list.
        List<String> ranges = new CopyOnWriteArrayList<>();
        // release lets the first link send its second half; firstClosed opens once the first link
        // has ended and holds back the resumed reply until then.
        CountDownLatch release = new CountDownLatch(1), firstClosed = new CountDownLatch(1);
        // Port 0 picks a free port, and a backlog of 0 takes the default; the socket is bound to
        // loopback only.
        ServerSocket stalling = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Accepts until the socket is closed in finally, which ends the loop through the
                // IOException.
                while (true) {
                    Socket socket = stalling.accept();
                    new Thread(() -> serve(socket, apk, half, ranges, release, firstClosed)).start();
                }
            } catch (IOException closed) {
            }
        }).start();
        try {
            LSUpdateDialog dialog = show("http://127.0.0.1:" + stalling.getLocalPort() + "/update/game.apk");
            dialog.findViewById(R.id.btn_dialog_update).performClick();
            waitFor(() -> text(dialog, R.id.update_progress_speed).equals("50%"));
            // Paused at 50%: the button offers to start again, and the file on disk holds exactly
            // the first half.
            dialog.findViewById(R.id.btn_dialog_update).performClick(); // pause
            assertEquals("开始更新", text(dialog, R.id.btn_dialog_update));
            assertEquals(half, target().length());

            release.countDown(); // the paused link still receives bytes
            dialog.findViewById(R.id.btn_dialog_update).performClick(); // resume
            waitFor(() -> text(dialog, R.id.btn_dialog_update).equals("马上安装"));
            // The resumed request asks for bytes=100000-, so only the second half is fetched and
            // appended.
            assertEquals("bytes=" + half + "-", ranges.get(1));
            assertArrayEquals(apk, Files.readAllBytes(target().toPath()));
            // Once the file is whole, its Uri goes out in the started install Intent.
            assertEquals(Uri.fromFile(target()), shadowOf(activity).getNextStartedActivity().getData());
        } finally {
            // Released again in case a failed assert left the first link waiting.
            release.countDown();
            stalling.close();
        }
    }

    /** The first link stalls halfway until released, then sends the rest; a resumed link answers once the first has hung up. */
    private static void serve(Socket socket, byte[] apk, int half, List<String> ranges, CountDownLatch release,
                              CountDownLatch firstClosed) {
        // Stays null for the first request; that null is how both the reply and the finally block
        // pick the first-link path.
        String range = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            // Reads request headers up to the blank line and keeps only Range.
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                if (line.startsWith("Range:")) range = line.substring(6).trim();
            }
            ranges.add(String.valueOf(range));
            OutputStream out = s.getOutputStream();
            // Strips every non-digit from the range, so "bytes=100000-" gives 100000.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A resumed request waits, at most 30 s, until the first link has hung up.
            if (range != null) firstClosed.await(30, TimeUnit.SECONDS);
            // Content-Length is what remains from the offset: 200000 on the first link and 100000
            // on the resumed one.
            out.write(((range == null ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content") + "\r\nContent-Length: "
                    + (apk.length - from) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // The first link sends only half now; the resumed one sends everything from its
            // offset.
            out.write(apk, from, range == null ? half : apk.length - from);
            out.flush();
            // Only the first link waits for release, then writes the second half and drains input
            // until the client closes its end.
            if (range == null) {
                release.await(30, TimeUnit.SECONDS);
                out.write(apk, half, apk.length - half);
                out.flush();
                while (in.read() != -1) {
                } // until the client hangs up
            }
        } catch (IOException | InterruptedException ignored) {
        } finally {
            // Counted down even when the first link fails, so a resumed request is not left
            // waiting the full 30 s.
            if (range == null) firstClosed.countDown();
        }
    }

    @Test
    public void aWholeFileAnswered416InstallsAndFailedDownloadsSaySo() throws Exception {
        byte[] apk = apk(50_000);
        // The whole file is written to the target first, so the ranged request has nothing left to
        // fetch.
        server.offerUpdate("9.9.9", apk);
        Files.write(target().toPath(), apk);
        LSUpdateDialog whole = show(server.url() + "/update/game.apk");
        whole.findViewById(R.id.btn_dialog_update).performClick();
        waitFor(() -> text(whole, R.id.btn_dialog_update).equals("马上安装"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(target()), install.getData());
        assertNull(ShadowToast.getTextOfLatestToast()); // not downloaded again ("下载完成")

        // With no update offered, the link fails: the invalid-link toast appears, the button
        // returns to its start text, and no install Intent is sent.
        server.clearUpdate();
        assertTrue(target().delete());
        LSUpdateDialog missing = show(server.url() + "/update/game.apk");
        missing.findViewById(R.id.btn_dialog_update).performClick();
        waitFor(() -> "下载失败:无效的下载链接~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始更新", text(missing, R.id.btn_dialog_update));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Binding and then closing a socket gives a port where nothing listens, so the connection
        // is refused.
        ServerSocket gone = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        gone.close();
        LSUpdateDialog offline = show("http://127.0.0.1:" + gone.getLocalPort() + "/update/game.apk");
        offline.findViewById(R.id.btn_dialog_update).performClick();
        waitFor(() -> "下载失败:建议在WIFI下重新启动游戏~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始更新", text(offline, R.id.btn_dialog_update));
    }

    @Test
    public void anOptionalUpdateClosesFromItsCloseMark() {
        // Built with false, unlike show, for the optional dialog that has a close mark.
        LSUpdateDialog optional = new LSUpdateDialog(activity, false, "新版本", server.url() + "/update/game.apk");
        optional.show();
        optional.findViewById(R.id.img_dialog_close).performClick();
        assertFalse(optional.isShowing());
    }

    @Test
    public void onAMobileNetworkTheTipsComeFirst() {
        // LTE on a mobile network, so the tips come up before the download.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        server.offerUpdate("9.9.9", apk(50)); // under 100 bytes: the progress still shows
        LSUpdateDialog dialog = show(server.url() + "/update/game.apk");
        dialog.findViewById(R.id.btn_dialog_update).performClick();
        LSDialogTips tips = (LSDialogTips) ShadowDialog.getLatestDialog();
        // Back closes the tips and leaves the download unstarted.
        tips.findViewById(R.id.tips_back).performClick();
        assertFalse(tips.isShowing());
        assertEquals("开始更新", text(dialog, R.id.btn_dialog_update));

        dialog.findViewById(R.id.btn_dialog_update).performClick();
        LSDialogTips again = (LSDialogTips) ShadowDialog.getLatestDialog();
        // Continue closes the tips and starts the download, which ends at 100%.
        again.findViewById(R.id.tips_continue).performClick();
        assertFalse(again.isShowing());
        waitFor(() -> text(dialog, R.id.btn_dialog_update).equals("马上安装"));
        assertEquals("100%", text(dialog, R.id.update_progress_speed));
    }

    private LSUpdateDialog show(String url) {
        LSUpdateDialog dialog = new LSUpdateDialog(activity, true, "新版本", url);
        dialog.show();
        return dialog;
    }

    private File target() {
        // game.apk under the app's external download directory, where the dialog's download ends
        // up.
        return new File(activity.getExternalFilesDir("download"), "game.apk");
    }

    private static byte[] apk(int size) {
        byte[] apk = new byte[size];
        // Seeded with the size, so the same size always yields the same bytes.
        new Random(size).nextBytes(apk);
        return apk;
    }

    private static String text(LSUpdateDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Sets the active network Robolectric reports: connected, with the given type and subtype.
     */
    private static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }
}
