/*
 * Robolectric tests that launch MainActivity against the shared test server and check init-time
 * pages. They cover notice dialogs from init and from a login reply, a forced update downloaded
 * over Wi-Fi, the splash delay, the help and agreement pages, and the settings tip after a storage
 * denial. Each test that changes server replies or global state restores it in finally, so later
 * tests start from the same point. The helpers at the end read dialog text and notice URLs, and
 * set the active network.
 */
package com.ixmelia.pokemon_bjhy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtenex.lib.model.ActivityState;
import com.obtenex.lib.moudle.init.GameInitializer;
import com.obtenex.lib.moudle.init.SplashDialog;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.views.activitys.WebViewActivity;
import com.obtenex.lib.views.weidgets.LSNoticeDialog;
import com.obtenex.lib.views.weidgets.LSUpdateDialog;
import com.obtenex.lib.views.weidgets.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Notices, update, splash, web pages and the permission tip, each from the start or its screen. */
public class InitPagesTest extends AppTestBase {

    /**
     * The notices are registered before launch so the init reply carries both. They must open in
     * the given order, and tapping each dialog's close image must dismiss it.
     */
    @Test
    public void initNoticesOpenAndTheirCloseMarkClosesThem() {
        // Paths are given relative; the assertion below expects each one prefixed with the server
        // URL.
        server.notices("/notice/1", "/notice/2");
        try {
            launch();
        } finally {
            // Cleared in finally so a failed launch cannot leave notices behind for later tests.
            server.notices();
        }
        List<String> urls = noticeUrls();
        assertEquals(Arrays.asList(server.url() + "/notice/1", server.url() + "/notice/2"), urls);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.findViewById(R.id.img_dialog_close).performClick();
            // Checked straight after the click with no looper idling, so dismissal has to happen
            // synchronously.
            assertFalse(d.isShowing());
        }
    }

    /**
     * The notice is registered only after launch, so only the login reply can deliver it, and the
     * list must hold that notice alone.
     */
    @Test
    public void loginReplyNoticesOpen() {
        // The account exists on the server before login is attempted with the same name and
        // password.
        server.addAccount("notice_user", "pw123456");
        MainActivity activity = launch();
        server.notices("/notice/login");
        try {
            // The extra opens the screen straight into account-login state, skipping the register
            // screen.
            LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, new Intent()
                    .putExtra(LoginRegisterActivity.STATE_EXTRA_KEY, LoginRegisterActivity.STATE_ACCOUNT_LOGIN)).setup().get();
            ((TextView) login.findViewById(R.id.bb_login_accont_loginName)).setText("notice_user");
            ((TextView) login.findViewById(R.id.bb_login_accont_loginPW)).setText("pw123456");
            login.findViewById(R.id.bb_login_accont_toLogin).performClick();
            // The game page receiving a call with result 200 marks login as finished; only after
            // that are the notices read.
            waitFor(() -> lastPageCall(activity).contains("cocent_AppSEND2js(200"));
        } finally {
            server.notices();
        }
        // An exact list match, so any extra notice dialog still showing would also fail the test.
        assertEquals(Arrays.asList(server.url() + "/notice/login"), noticeUrls());
    }

    /**
     * Forced update end to end: dialog text and non-cancelable, download on Wi-Fi, progress
     * labels, the bytes on disk, and the installer intent.
     */
    @Test
    public void forcedUpdateDownloadsOnWifiThenStartsTheInstaller() throws Exception {
        // 1048676 bytes is 1 MiB plus 100. The assertions below expect "1MB/1MB" and "100%", so
        // the extra 100 bytes do not show in the size label, and the download spans many 8192-byte
        // reads.
        byte[] apk = new byte[1024 * 1024 + 100];
        // A fixed seed gives the same bytes on every run, so a byte mismatch can be reproduced.
        new Random(5).nextBytes(apk);
        // Set before launch so the active network is a connected Wi-Fi network, which
        // NetworkUtil.getNetworkType reports as 1, when init runs.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        server.offerUpdate("1.0.1", apk);
        try {
            MainActivity activity = launch();
            LSUpdateDialog dialog = (LSUpdateDialog) ShadowDialog.getLatestDialog();
            assertEquals("发现新版本 1.0.1", text(dialog, R.id.btn_dialog_msg));
            // A forced update dialog must not be dismissable by back or an outside tap.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.btn_dialog_update).performClick();
            // waitFor idles the main looper, which is where DownloadHandler posts its progress and
            // success callbacks.
            waitFor(() -> text(dialog, R.id.btn_dialog_update).equals("马上安装"));
            assertEquals("1MB/1MB", text(dialog, R.id.update_progress_size));
            assertEquals("100%", text(dialog, R.id.update_progress_speed));
            // Same folder that UpdateUtils.getDownloadDir prefers while external storage is
            // mounted, which AppTestBase sets before each test.
            File file = new File(activity.getExternalFilesDir("download"), "game.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            // Expected to match UpdateUtils.installGame: ACTION_VIEW, a file Uri and the APK MIME
            // type.
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.clearUpdate();
            // installGame sets this static flag for a forced update; it is reset here so it does
            // not carry into later tests.
            ActivityState.gameUpdating = false;
        }
    }

    /**
     * The splash must still show just before three seconds, and the platform must start only after
     * it closes.
     */
    @Test
    public void splashShowsForThreeSecondsThenThePlatformStarts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GameInitializer.gameData.setIsSplashShow(1); // before the init reply is handled on the main looper
        WebView game = controller.get().findViewById(R.id.wb);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SplashDialog);
        Dialog splash = ShadowDialog.getLatestDialog();
        // 2900 ms in, the splash is still up and no bridge is attached, so the platform has not
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(splash.isShowing());
        assertNull(shadowOf(game).getJavascriptInterface("cocentBridge"));
        // Another 150 ms carries past the three-second mark: the splash closes and the game page
        // loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(splash.isShowing());
        // GAME_PAGE is the last URL loaded once the platform has started.
        assertEquals(GAME_PAGE, shadowOf(game).getLastLoadedUrl());
    }

    /**
     * The agreement link on the phone register screen and help on account login both open web
     * pages. In WebViewActivity, the back button and the back key walk page history before
     * finishing the screen.
     */
    @Test
    public void helpAndAgreementOpenTheWebPageScreen() {
        MainActivity activity = launch();
        activity.login(); // no account saved yet: the phone register screen
        // The intent that MainActivity started is replayed here to build a real
        // LoginRegisterActivity.
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.bb_reg_by_phonenum_clause_text).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        // key_url carries the page address; the agreement intent is checked only for that URL.
        assertEquals(server.url() + "/page/agreement", agreement.getStringExtra("key_url"));
        // Switches the same screen to account login, where the help link sits.
        login.showState(LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
        login.findViewById(R.id.bb_login_help).performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        ProgressWebView page = web.findViewById(R.id.webview_common);
        assertEquals(server.url() + "/page/help", shadowOf(page).getLastLoadedUrl());
        // Fires the chrome client's title callback directly; the screen must show that title in
        // text_webview_title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "帮助中心");
        assertEquals("帮助中心", text(web, R.id.text_webview_title));
        // Three history entries: two goBack calls move from the third to the first, after which
        // canGoBack is false and back must finish the screen.
        shadowOf(page).pushEntryToHistory(server.url() + "/page/help");
        shadowOf(page).pushEntryToHistory(server.url() + "/page/help/2");
        shadowOf(page).pushEntryToHistory(server.url() + "/page/help/3");
        web.findViewById(R.id.img_webview_back).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the back key
        assertEquals(2, shadowOf(page).getGoBackInvocations());
        // After two goBack calls the first entry is current, and neither call finished the screen.
        assertFalse(web.isFinishing());
        web.findViewById(R.id.img_webview_back).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Storage denied. While no rationale may be shown, a tip offers the app's settings page or
     * dismissal. Once the rationale may be shown, the game finishes instead.
     */
    @Test
    public void aDenialThatIsNotAskedAgainShowsTheSettingsTip() {
        MainActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // MainActivity must use request code 321, and the same code is fed back in each result
        // below.
        assertEquals(321, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Every requested permission is reported as denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        activity.onRequestPermissionsResult(321, request.requestedPermissions, denied);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Drains earlier start intents, so the next one read is the settings screen.
        shadowOf(activity).clearNextStartedActivities();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the click's queued work runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings page targets this app through a "package" Uri built from the package name.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.intent.getData());

        // A second denial shows the tip again; its negative button must only dismiss it, without
        // finishing the game.
        activity.onRequestPermissionsResult(321, request.requestedPermissions, denied);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertFalse(activity.isFinishing());

        // the system may still ask: the game closes and asks again at its next start
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        // Here only the first permission's rationale is set to true.
        activity.onRequestPermissionsResult(321, request.requestedPermissions, denied);
        assertTrue(activity.isFinishing());
    }

    /** URLs loaded by the notice dialogs on screen. */
    private static List<String> noticeUrls() {
        List<String> urls = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Keeps only LSNoticeDialog instances still showing, in the order ShadowDialog lists
            // them, so closed notices and other dialogs drop out.
            if (d instanceof LSNoticeDialog && d.isShowing()) {
                urls.add(shadowOf((WebView) d.findViewById(R.id.ls_m_webview_notice)).getLastLoadedUrl());
            }
        }
        return urls;
    }

    /**
     * Throws, and so fails the test, if the id is missing or the view is not a TextView.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the active network with a connected one of the given type and subtype. Example:
     * (TYPE_WIFI, 0) gives Wi-Fi, which NetworkUtil.getNetworkType reports as 1.
     */
    static void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }
}
