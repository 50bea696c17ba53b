/*
 * Drives MainActivity.login() through every login path: auto login with FastLogDialog, the account
 * login screen, account, phone and quick registration, and partner token login. Each test checks
 * the shared test `server` and the last javascript call the activity sent to the game page. The
 * helpers build the expected page call from the token the server issued, seed saved users, open
 * the next started LoginRegisterActivity after checking its state extra, and find library views by
 * resource name. Asynchronous HTTP results are polled with waitFor, and the main looper is idled
 * after each click so posted work runs before the asserts.
 */
package com.ixmelia.pokemon_bjhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtenex.lib.http.AccountApi;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.moudle.login.LoginManager;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.utils.UserStorage;
import com.obtenex.lib.utils.prefs.UserPrefs;
import com.obtenex.lib.views.activitys.WebViewActivity;
import com.obtenex.lib.views.weidgets.FastLogDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Jobs 4-8 and 16: the page's login() call through the real screens and the server stand-in. */
public class LoginJobsTest extends AppTestBase {

    /**
     * Builds the exact page call for a successful login, with the token the server issued for the
     * account embedded in it. Before any token is issued the string holds "null", so the callers
     * check issuedToken != null first.
     */
    private static String token(String account) {
        return "javascript: cocent_AppSEND2js(200,{'token':\"" + server.issuedToken(account) + "\"})";
    }

    /**
     * Stores a user the way the login screen does. accountLoginScreen saves two users and expects
     * the one saved last to be prefilled and listed first.
     */
    private static void savedUser(Context c, String account, String pwd) {
        LSUser u = new LSUser();
        u.setAccount(account);
        u.setPassword(pwd);
        UserStorage.saveUser(c, u);
    }

    /**
     * Each call takes one intent off the shadow's started-activity queue, so a second call sees
     * the next start. It asserts the target class and the state extra (0 when the extra is
     * absent), then creates, starts and resumes the screen through setup().
     */
    private static LoginRegisterActivity nextScreen(Activity from, int state) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(state, intent.getIntExtra(LoginRegisterActivity.STATE_EXTRA_KEY, 0));
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    /**
     * Resolves ids by entry name in the activity's package, which reaches ids from the library's
     * layouts. An unknown name gives id 0 and then a null view, and the registration tests poll
     * for exactly that until the success layout appears.
     */
    private static <T extends View> T view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * Idling the main looper runs whatever the click posted (toasts, popups, dialogs, delayed
     * starts) before the caller asserts.
     */
    private static void click(Activity a, String id) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Grants READ_PHONE_STATE and sets the line-1 number, so that login() sees a SIM number. It
     * must run before launch() for login() to pick the quick register state.
     */
    private static void setSim(String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    @Test
    public void autoLoginLogsInAfterWaitAndWrongPasswordOpensLoginScreen() {
        MainActivity main = launch();
        server.addAccount("auto01", "secret1");
        UserPrefs.setAccount(main, "auto01");
        UserPrefs.setLoginPassword(main, "secret1");
        UserPrefs.setLoginAutoLogin(main, true);
        // With auto login on and stored credentials, login() shows FastLogDialog with the account
        // name and logs in without opening a screen.
        main.login();
        Dialog fast = ShadowDialog.getLatestDialog();
        assertTrue(fast instanceof FastLogDialog && fast.isShowing());
        assertEquals("auto01", ((TextView) fast.findViewById(R.id.text_fastlogin_tips)).getText().toString());
        // issuedToken is checked first so that token() does not embed null while the login
        // response is still pending.
        waitFor(() -> server.issuedToken("auto01") != null && token("auto01").equals(lastPageCall(main)));
        assertFalse(fast.isShowing());

        // Only the stored password changes, so this second auto login is refused by the server.
        UserPrefs.setLoginPassword(main, "wrong1");
        main.login();
        waitFor(() -> "javascript: cocent_AppSEND2js(201,1)".equals(lastPageCall(main)));
        // The failed auto login clears the password in prefs and in the saved user list, but it
        // keeps the single account entry.
        assertEquals("", UserPrefs.getLoginPassword(main));
        List<LSUser> users = UserStorage.loadUsers(main);
        assertEquals(1, users.size());
        assertEquals("auto01", users.get(0).getAccount());
        assertEquals("", users.get(0).getPassword());
        // The account login screen starts only after main-looper time passes, so 300 ms are
        // advanced before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        nextScreen(main, LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
    }

    @Test
    public void accountLoginScreen() {
        MainActivity main = launch();
        server.addAccount("player01", "secret1");
        savedUser(main, "player01", "secret1");
        // player02 is saved last, so the name field expects it rather than player01.
        savedUser(main, "player02", "secret2");
        main.login();
        LoginRegisterActivity screen = nextScreen(main, LoginRegisterActivity.STATE_ACCOUNT_LOGIN);
        EditText name = view(screen, "bb_login_accont_loginName"), pwd = view(screen, "bb_login_accont_loginPW");
        assertEquals("player02", name.getText().toString());

        // With the name empty, the login button shows the empty-field toast instead of sending a
        // request.
        name.setText("");
        click(screen, "bb_login_accont_toLogin");
        assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());

        // The dropdown is a PopupWindow whose content is a ListView of the saved users, newest
        // first.
        click(screen, "bb_select_account");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list); // newest first: player02
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("player01", ((TextView) second.findViewById(R.id.fg_name)).getText().toString());
        // Tapping a row's name fills both fields from that saved user, which for player01 is
        // secret1.
        second.findViewById(R.id.fg_name).performClick();
        assertEquals("player01", name.getText().toString());
        assertEquals("secret1", pwd.getText().toString());
        // Deleting the first row (player02) removes it from storage and from the adapter, leaving
        // one entry in each.
        first.findViewById(R.id.fg_delete).performClick();
        assertEquals(1, UserStorage.loadUsers(screen).size());
        assertEquals(1, list.getAdapter().getCount());

        // Each tap of the eye swaps the password between shown and hidden and changes the icon, so
        // two taps return to hidden.
        click(screen, "fg_pwd_login_eye");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.bb_user_pwd_eye_close, shadowOf(((ImageView) view(screen, "fg_pwd_login_eye")).getDrawable()).getCreatedFromResId());
        click(screen, "fg_pwd_login_eye");
        assertFalse(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Help opens WebViewActivity on the server's /page/help, passed in the "key_url" extra.
        click(screen, "bb_login_help");
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(server.url() + "/page/help", help.getStringExtra("key_url"));

        // Logging in with player01's filled credentials shows a progress dialog, sends the token
        // to main's page and finishes the screen.
        click(screen, "bb_login_accont_toLogin");
        assertEquals("登录中...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        waitFor(() -> server.issuedToken("player01") != null && token("player01").equals(lastPageCall(main)));
        assertTrue(screen.isFinishing());

        // This screen is built without a state extra. Backing out of it sends the 201,1 call to
        // main's page and finishes the screen.
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class,
                new Intent(main, LoginRegisterActivity.class)).setup().get();
        again.onBackPressed();
        assertEquals("javascript: cocent_AppSEND2js(201,1)", lastPageCall(main));
        assertTrue(again.isFinishing());
    }

    @Test
    public void accountRegisterShowsSuccessAndEntersGame() throws Exception {
        MainActivity main = launch();
        main.login(); // no saved account, no SIM number
        LoginRegisterActivity screen = nextScreen(main, LoginRegisterActivity.STATE_PHONE_REGISTER);
        // Switching to account registration pre-fills a generated 8-digit name and 6-digit
        // password.
        click(screen, "bb_reg_acount_text_by_email");
        String name = text(screen, "bb_reg_by_account_loginName"), pwd = text(screen, "bb_reg_by_account_loginPW");
        assertTrue(name.matches("\\d{8}") && pwd.matches("\\d{6}"));

        click(screen, "bb_reg_acount_regBut");
        // text_account_info exists only in the success layout, so the lookup stays null until the
        // register response arrives.
        waitFor(() -> view(screen, "text_account_info") != null);
        assertEquals("帐号：" + name, text(screen, "text_account_info"));
        assertEquals("密码：" + pwd, text(screen, "text_pwd_info"));

        // listFiles returns null while Pictures does not exist yet. In that case exactly one .png
        // is expected after entering the game; otherwise the .png count must be one more than the
        // earlier file count.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] before = pictures.listFiles();
        click(screen, "btn_enter_game");
        waitFor(() -> token(name).equals(lastPageCall(main)));
        assertTrue(screen.isFinishing());
        assertEquals(before == null ? 1 : before.length + 1, pictures.listFiles((d, f) -> f.endsWith(".png")).length);
    }

    @Test
    public void phoneRegisterWithSmsCode() throws InterruptedException {
        setSim("13812345678");
        MainActivity main = launch();
        main.login();
        LoginRegisterActivity screen = nextScreen(main, LoginRegisterActivity.STATE_QUICK_REGISTER);
        // The screen opens in quick register; it goes through the email tab to reach phone
        // registration.
        click(screen, "bb_reg_quick_text_by_email");
        click(screen, "bb_reg_acount_text_by_phone");

        EditText phone = view(screen, "bb_reg_phone_loginName");
        // A 10-digit number gets a toast at once, and no code request is sent.
        phone.setText("1381234567");
        click(screen, "bb_btn_getVerifyCode");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13812345678");
        click(screen, "bb_btn_getVerifyCode");
        // The code the server generated for this number ends up in the code field, so the test
        // polls until the two match.
        waitFor(() -> server.smsCode("13812345678") != null
                && server.smsCode("13812345678").equals(text(screen, "bb_reg_phone_loginPW")));
        // While the countdown runs, the button is disabled and its text ends in 秒. Advancing 61 s
        // of looper time re-enables it.
        assertFalse(view(screen, "bb_btn_getVerifyCode").isEnabled());
        assertTrue(text(screen, "bb_btn_getVerifyCode").endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view(screen, "bb_btn_getVerifyCode").isEnabled());

        Thread.sleep(450); // the screen takes a second tap within 400 ms (wall clock) as a double tap
        click(screen, "bb_phonenum_regBut");
        waitFor(() -> view(screen, "text_account_info") != null);
        assertEquals("帐号：13812345678", text(screen, "text_account_info"));
        // Phone registration stores a non-empty generated password in prefs, and the success
        // layout shows that same password.
        assertEquals("密码：" + UserPrefs.getLoginPassword(screen), text(screen, "text_pwd_info"));
        assertFalse(UserPrefs.getLoginPassword(screen).isEmpty());
    }

    @Test
    public void quickRegisterUsesSimNumber() {
        setSim("13912345678");
        MainActivity main = launch();
        main.login();
        LoginRegisterActivity screen = nextScreen(main, LoginRegisterActivity.STATE_QUICK_REGISTER);
        // Quick register registers the SIM number itself, so a token is issued for it and no SMS
        // code is ever generated.
        click(screen, "regByPhoneBtn");
        waitFor(() -> view(screen, "text_account_info") != null);
        assertEquals("帐号：13912345678", text(screen, "text_account_info"));
        assertNotNull(server.issuedToken("13912345678"));
        assertNull(server.smsCode("13912345678"));
    }

    @Test
    public void partnerTokenLogin() {
        MainActivity main = launch();
        server.addAccount("partner01", "secret1");
        // This AccountApi login exists only to get a token from the server; its callback is
        // ignored.
        AccountApi.getInstance().login(main, "partner01", "secret1", s -> { });
        waitFor(() -> server.issuedToken("partner01") != null);
        String issued = server.issuedToken("partner01");
        // accountLogin with that token must make the server issue a new one, and the page must
        // receive that new token.
        LoginManager.getInstance().accountLogin(main, "partner data", issued, null);
        waitFor(() -> !issued.equals(server.issuedToken("partner01")) && token("partner01").equals(lastPageCall(main)));
    }
}
