/*
 * Exercises what a logged-in player triggers through MainActivity (payItem, logout,
 * updateRoleData, back key, lifecycle) and the static GameCore helpers. Checks use the orders and
 * events the test server recorded, dialogs, toasts and the last page call. loggedIn performs a
 * real auto login first, and started scans the started intents. Tests that replace static fields
 * (GameCore.sdkapi, GameInitializer.gameData, platform.gameData, UrlConfig values) restore them in
 * finally blocks so later tests see the originals. System.exit is caught by assertExits, which
 * swaps in a SecurityManager for the duration of one action.
 */
package com.ixmelia.pokemon_bjhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obtenex.lib.IBBApi;
import com.obtenex.lib.config.UrlConfig;
import com.obtenex.lib.core.GameCore;
import com.obtenex.lib.model.init.GameData;
import com.obtenex.lib.moudle.init.GameInitializer;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.platform.BasePlatform;
import com.obtenex.lib.utils.ResUtil;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.views.activitys.NoticeActivity;
import com.obtenex.lib.views.weidgets.LSExitDialog;
import com.obtenex.lib.views.weidgets.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/** Jobs 9-13 and 17 as a player meets them: MainActivity's bridge and events, the SDK's screens, the stand-in. */
public class PlayTest extends AppTestBase {
    /**
     * The %s fills the order id suffix, so each test finds its own order as "G-<n>". amount 6 and
     * rolelevel 30 come back in the posted order as money and drlevel.
     */
    static final String ORDER = "{'orderid':'G-%s','name':'60钻石','rate':10,'amount':6,'serverid':'s1',"
            + "'servername':'一服','roleid':'r1','rolename':'小智','rolelevel':30,'ext':'x'}";

    /** Saves an account of the stand-in for auto login, launches, and logs in through the page's login(). */
    static MainActivity loggedIn(String account) {
        // The same "pw"+account password goes to the server and to prefs with auto login on, so
        // login() succeeds without a screen. The wait ends at the first page call carrying code
        // 200.
        server.addAccount(account, "pw" + account);
        Context app = RuntimeEnvironment.getApplication();
        UserPrefs.setAccount(app, account);
        UserPrefs.setLoginPassword(app, "pw" + account);
        UserPrefs.setLoginAutoLogin(app, true);
        MainActivity activity = launch();
        activity.login();
        waitFor(() -> lastPageCall(activity).contains("cocent_AppSEND2js(200"));
        return activity;
    }

    /** The next activity of this type the given one started, or null; other starts are passed over. */
    static Intent started(Activity activity, Class<?> type) {
        // Intents that do not match are consumed and lost, so a later call cannot see them.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    @Test
    public void payPostsTheOrderWithTheTokenAndOpensThePayPage() {
        MainActivity activity = loggedIn("pay1");
        // payItem shows a ProgressDialog, posts the order with the login token, then starts
        // NoticeActivity with a pay URL built from the osn the server returned.
        activity.payItem(String.format(ORDER, "1"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Intent[] page = new Intent[1];
        // The array lets the lambda keep the found intent. Once it is set, the condition
        // short-circuits, so started() stops consuming intents.
        waitFor(() -> page[0] != null || (page[0] = started(activity, NoticeActivity.class)) != null);
        JSONObject order = server.orders().stream().filter(o -> "G-1".equals(o.getString("dev_order_id"))).findFirst().get();
        assertEquals(server.issuedToken("pay1"), order.getString("token"));
        assertEquals("6", order.getString("money"));
        assertEquals("30", order.getString("drlevel"));
        String payUrl = server.url() + "/pay?osn=" + order.getString("osn");
        assertEquals(payUrl, page[0].getStringExtra("url_web_pay"));
        assertFalse(progress.isShowing());
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, page[0]).setup().get();
        WebView web = notice.findViewById(ResUtil.getId(notice, "ls_notice_webview"));
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void payNeedsALoginEveryFieldAndAKnownToken() {
        MainActivity activity = launch();
        // Without a login, payItem shows a toast and starts the register screen in its phone
        // state.
        activity.payItem(String.format(ORDER, "2"));
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginRegisterActivity.STATE_PHONE_REGISTER, started(activity, LoginRegisterActivity.class)
                .getIntExtra(LoginRegisterActivity.STATE_EXTRA_KEY, 0));

        MainActivity player = loggedIn("pay2");
        int orders = server.orders().size();
        // Removing the ext field makes payItem stop before any progress dialog or order.
        player.payItem(String.format(ORDER, "3").replace(",'ext':'x'", ""));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // With a token the server does not know, payItem shows a custom-view toast carrying its
        // message in bb_message, records no order and opens no pay page.
        UserPrefs.setLoginToken(player, "stale");
        player.payItem(String.format(ORDER, "4"));
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ResUtil.getViewId(player, "bb_message"));
        assertEquals("登录已失效，请重新登录", text.getText().toString());
        assertEquals(orders, server.orders().size());
        assertNull(started(player, NoticeActivity.class));
    }

    @Test
    public void logoutClearsTheLoginAndTellsThePage() {
        MainActivity activity = loggedIn("out1");
        // logout sends the 202,1 call, empties the token and turns auto login off.
        activity.logout();
        assertEquals("javascript: cocent_AppSEND2js(202,1)", lastPageCall(activity));
        assertEquals("", UserPrefs.getToken(activity));
        assertFalse(UserPrefs.isLoginAutoLogin(activity));
    }

    @Test
    public void roleReportReachesTheEventUrlWithCommonFields() {
        MainActivity activity = loggedIn("role1");
        // The role report is posted to the event URL with common fields added, which is why dev,
        // ajcs, sver, uid and time appear next to the role fields.
        activity.updateRoleData("{'eid':3,'roleid':'role1-r','level':12}");
        waitFor(() -> server.events().stream().anyMatch(e -> "role1-r".equals(e.getString("roleid"))));
        JSONObject e = server.events().stream().filter(x -> "role1-r".equals(x.getString("roleid"))).findFirst().get();
        assertEquals(12, e.getIntValue("level"));
        assertEquals(GameCore.getSDKDev(activity), e.getString("dev"));
        assertEquals("1.1", e.getString("ajcs"));
        assertEquals("3.0.0", e.getString("sver"));
        assertEquals(GameCore.getUserId(activity), e.getString("uid"));
        assertTrue(e.getString("uid").matches("\\d+") && e.getString("time").matches("\\d+"));
    }

    @Test
    public void backKeyShowsTheExitDialogWhoseExitEndsTheGame() {
        MainActivity activity = loggedIn("exit1");
        // The back key sends the 206,1 call and shows LSExitDialog, and its cancel button
        // dismisses it. The next press builds a new dialog instead of reusing the old one.
        activity.onBackPressed();
        assertEquals("javascript:cocent_AppSEND2js(206,1)", lastPageCall(activity));
        LSExitDialog dialog = (LSExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResUtil.getId(activity, "btn_canle_game")).performClick();
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        LSExitDialog again = (LSExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        ((WebView) activity.findViewById(R.id.wb)).loadUrl("about:blank");
        assertExits(again.findViewById(ResUtil.getId(activity, "btn_exit_game"))::performClick);
        // After the exit button, the last page call is still 206,1 and the login token has been
        // emptied.
        assertEquals("javascript:cocent_AppSEND2js(206,1)", lastPageCall(activity));
        assertEquals("", UserPrefs.getToken(activity));
    }

    @Test
    public void exitEndsAtOnceForLoginCodeOneOrWithoutTheSdkDialog() {
        MainActivity activity = launch();
        // The platform's and the initializer's gameData are saved here and put back in finally,
        // because this test replaces both.
        BasePlatform platform = (BasePlatform) GameCore.sdkapi;
        GameData data = GameInitializer.gameData;
        try {
            // Login code "1" makes the back key exit at once with status 0, without any dialog.
            UserPrefs.setLoginCode(activity, "1");
            assertExits(activity::onBackPressed);
            UserPrefs.setLoginCode(activity, "0");
            // With code "0" and usePlatformExit 1 in both gameData fields, back also exits at
            // once, and no LSExitDialog is shown.
            platform.gameData = gameData(activity, 1, 0);
            GameInitializer.gameData = platform.gameData;
            assertExits(activity::onBackPressed);
            assertFalse(ShadowDialog.getLatestDialog() instanceof LSExitDialog);
            // Only GameInitializer.gameData goes back to 0,0 here, while platform.gameData keeps
            // usePlatformExit 1, and the SDK exit dialog now appears.
            GameInitializer.gameData = gameData(activity, 0, 0);
            activity.onBackPressed();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LSExitDialog);
        } finally {
            platform.gameData = data;
            GameInitializer.gameData = data;
        }
    }

    @Test
    public void lifecycleTellsThePageAndReachesThePlatform() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The bridge appears only after init succeeds. Waiting for it ensures sdkapi is the
        // platform that init installed before it gets wrapped.
        waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.wb)).getJavascriptInterface("cocentBridge") != null);
        IBBApi platform = GameCore.sdkapi;
        List<String> calls = new ArrayList<>();
        // The proxy records each IBBApi method name and then forwards the call to the real
        // platform, so behaviour is unchanged.
        GameCore.sdkapi = (IBBApi) Proxy.newProxyInstance(IBBApi.class.getClassLoader(), new Class<?>[]{IBBApi.class},
                (p, m, args) -> { calls.add(m.getName()); return m.invoke(platform, args); });
        try {
            controller.pause().stop();
            assertEquals("javascript:cocent_AppSEND2js(205,0)", lastPageCall(activity));
            controller.restart().resume();
            assertEquals("javascript:cocent_AppSEND2js(205,1)", lastPageCall(activity));
            controller.newIntent(new Intent("again"));
            activity.onActivityResult(1, 0, null);
            activity.onRequestPermissionsResult(7, new String[0], new int[0]);
            controller.pause().stop().destroy();
            // The calls made during setup() happened before the proxy was installed, so the
            // recording starts at the first pause.
            assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult",
                    "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), calls);
        } finally {
            GameCore.sdkapi = platform;
        }
    }

    @Test
    public void staticHelpersAnswerFromTheLoginAndPaySecondRequestPosts() {
        MainActivity activity = loggedIn("core1");
        assertEquals(server.issuedToken("core1"), GameCore.getToken(activity));
        assertEquals("core1", GameCore.getUserName(activity));
        // The uid the server assigned is five digits starting with 1, e.g. 10001.
        assertTrue(GameCore.getUserId(activity).matches("1\\d{4}"));
        assertEquals("1.1", GameCore.getAjcs(activity));
        assertEquals("3.0.0", GameCore.getSDKVersion());
        HashMap<String, String> params = new HashMap<>();
        params.put("osn", "second-1");
        List<String> replies = new ArrayList<>();
        // paySecondRequest posts the params with the common fields to the given URL, and the reply
        // is JSON with code 0.
        GameCore.paySecondRequest(activity, UrlConfig.URL_EVENT, params, replies::add);
        waitFor(() -> !replies.isEmpty());
        assertEquals(0, JSONObject.parseObject(replies.get(0)).getIntValue("code"));
        JSONObject posted = server.events().stream().filter(e -> "second-1".equals(e.getString("osn"))).findFirst().get();
        assertEquals(GameCore.getSDKDev(activity), posted.getString("dev"));
        assertEquals("1.1", posted.getString("ajcs"));
        assertEquals("3.0.0", posted.getString("sver"));
        assertTrue(posted.getString("time").matches("\\d+"));
    }

    /**
     * Builds GameData from Properties holding the two exit flags as "0" or "1" strings.
     */
    static GameData gameData(Context context, int usePlatformExit, int useSQExit) {
        Properties p = new Properties();
        p.setProperty("usePlatformExit", "" + usePlatformExit);
        p.setProperty("useSQExit", "" + useSQExit);
        return GameData.inflactBean(context, p);
    }

    /** Runs the action with a security manager that turns System.exit into an exception, and expects that exit. */
    static void assertExits(Runnable action) {
        // The no-op checkPermission lets every other check pass, including restoring the old
        // manager in finally. Only exit status 0 satisfies the assert.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, action::run).getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }
}
