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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The update dialog's download branches: pause and resume, a file already whole (416), a bad link (404). */
public class LSUpdateDialogTest extends AppTestBase {
    private Activity activity;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BBCoreData.getInstance().setContext(activity);
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void reset() {
        server.clearUpdate();
        ActivityState.gameUpdating = false;
    }

    @Test
    public void pauseKeepsThePartAndTheNextStartResumesFromIt() throws Exception {
        byte[] apk = apk(200_000);
        int half = 100_000;
        List<String> ranges = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        HttpServer stalling = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        stalling.setExecutor(Executors.newCachedThreadPool());
        stalling.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            OutputStream out = ex.getResponseBody();
            out.write(apk, from, range == null ? half : apk.length - from); // the first link stalls halfway
            out.flush();
            if (range == null) {
                try {
                    release.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            ex.close();
        });
        stalling.start();
        try {
            LSUpdateDialog dialog = show("http://127.0.0.1:" + stalling.getAddress().getPort() + "/update/game.apk");
            dialog.findViewById(R.id.btn_dialog_update).performClick();
            waitFor(() -> text(dialog, R.id.update_progress_speed).equals("50%"));
            dialog.findViewById(R.id.btn_dialog_update).performClick(); // pause
            assertEquals("开始更新", text(dialog, R.id.btn_dialog_update));
            assertEquals(half, target().length());

            dialog.findViewById(R.id.btn_dialog_update).performClick(); // resume
            waitFor(() -> text(dialog, R.id.btn_dialog_update).equals("马上安装"));
            assertEquals("bytes=" + half + "-", ranges.get(1));
            assertArrayEquals(apk, Files.readAllBytes(target().toPath()));
            assertEquals(Uri.fromFile(target()), shadowOf(activity).getNextStartedActivity().getData());
        } finally {
            release.countDown();
            stalling.stop(0);
        }
    }

    @Test
    public void aWholeFileAnswered416InstallsAndAMissingFileSaysTheLinkIsBad() throws Exception {
        byte[] apk = apk(50_000);
        server.offerUpdate("9.9.9", apk);
        Files.write(target().toPath(), apk);
        LSUpdateDialog whole = show(server.url() + "/update/game.apk");
        whole.findViewById(R.id.btn_dialog_update).performClick();
        waitFor(() -> text(whole, R.id.btn_dialog_update).equals("马上安装"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(target()), install.getData());
        assertNull(ShadowToast.getTextOfLatestToast()); // not downloaded again ("下载完成")

        server.clearUpdate();
        assertTrue(target().delete());
        LSUpdateDialog missing = show(server.url() + "/update/game.apk");
        missing.findViewById(R.id.btn_dialog_update).performClick();
        waitFor(() -> "下载失败:无效的下载链接~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始更新", text(missing, R.id.btn_dialog_update));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onAMobileNetworkTheTipsComeFirst() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        server.offerUpdate("9.9.9", apk(50_000));
        LSUpdateDialog dialog = show(server.url() + "/update/game.apk");
        dialog.findViewById(R.id.btn_dialog_update).performClick();
        LSDialogTips tips = (LSDialogTips) ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.tips_back).performClick();
        assertFalse(tips.isShowing());
        assertEquals("开始更新", text(dialog, R.id.btn_dialog_update));

        dialog.findViewById(R.id.btn_dialog_update).performClick();
        LSDialogTips again = (LSDialogTips) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tips_continue).performClick();
        assertFalse(again.isShowing());
        waitFor(() -> text(dialog, R.id.btn_dialog_update).equals("马上安装"));
    }

    private LSUpdateDialog show(String url) {
        LSUpdateDialog dialog = new LSUpdateDialog(activity, true, "新版本", url);
        dialog.show();
        return dialog;
    }

    private File target() {
        return new File(activity.getExternalFilesDir("download"), "game.apk");
    }

    private static byte[] apk(int size) {
        byte[] apk = new byte[size];
        new Random(size).nextBytes(apk);
        return apk;
    }

    private static String text(LSUpdateDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }
}
