/*
 * Hands reply strings straight to LoginHelper, with no network call, and checks what each reply
 * leaves behind. It covers toasts, stored preferences, the saved account list, the call sent into
 * the main page's script, and the state of the register screens. launch and lastPageCall come from
 * AppTestBase. screen opens LoginRegisterActivity on a chosen state through an Intent extra.
 */
package com.obtenex.lib.moudle.login.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelia.pokemon_bjhy.AppTestBase;
import com.ixmelia.pokemon_bjhy.MainActivity;
import com.ixmelia.pokemon_bjhy.R;
import com.obtenex.lib.model.login.LSUser;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.moudle.login.view.PhoneRegisterView;
import com.obtenex.lib.utils.UserStorage;
import com.obtenex.lib.utils.prefs.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginHelperTest extends AppTestBase {

    /**
     * Builds and sets up the login/register activity at the given state, carried in the
     * STATE_EXTRA_KEY extra.
     */
    private static LoginRegisterActivity screen(MainActivity main, int state) {
        Intent intent = new Intent(main, LoginRegisterActivity.class).putExtra(LoginRegisterActivity.STATE_EXTRA_KEY, state);
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    @Test
    public void refusedAndBrokenRepliesLogNobodyIn() {
        MainActivity main = launch();
        // Auto-login is switched on first, so the refusal below can be seen turning it off.
        UserPrefs.setLoginAutoLogin(main, true);
        LoginRegisterActivity register = screen(main, LoginRegisterActivity.STATE_REGISTER_ACCOUNT);
        // Refused register reply (code 1): its msg is toasted, auto-login goes off, no token is
        // stored, and the screen's content switches to the phone register view.
        LoginHelper.handleLoginResponse(register, "{\"code\":1,\"msg\":\"账号已被注册\",\"data\":{}}",
                "taken1", "secret1", register, null, true);
        assertEquals("账号已被注册", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.isLoginAutoLogin(main));
        ViewGroup content = register.findViewById(R.id.layout_login_register_content);
        assertTrue(content.getChildAt(0) instanceof PhoneRegisterView);
        assertEquals("", UserPrefs.getToken(main));

        // A reply that is not JSON reaches the main page's script as status 201.
        LoginHelper.handleLoginResponse(main, "<html>busy</html>", "a", "b", null, null, false);
        assertEquals("javascript: cocent_AppSEND2js(201,1)", lastPageCall(main));

        // the phone screen now on show hears a refused SMS request and offers the button again
        View getCode = register.findViewById(R.id.bb_btn_getVerifyCode);
        // Disabled first, so the refused SMS reply can be seen enabling it again.
        getCode.setEnabled(false);
        LoginHelper.handleSmsCodeResponse(register, "{\"code\":1,\"msg\":\"手机号格式错误\",\"data\":{}}", null);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void acceptedLoginReplacesTheStoredEntryOfThatAccount() {
        MainActivity main = launch();
        LSUser old = new LSUser();
        old.setAccount("keeper1");
        old.setUid("7");
        old.setToken("stale");
        old.setPassword("old");
        // An older entry for the same account, with a different uid, token and password, is saved
        // first.
        UserStorage.saveUser(main, old);
        // Accepted reply: the page receives status 200 with the new token, and the stored entry
        // for keeper1 is replaced rather than joined by a second one.
        LoginHelper.handleLoginResponse(main, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"user\":{\"uid\":\"42\","
                + "\"token\":\"tk42\",\"nick_name\":\"Keeper\",\"money\":5,\"pwd\":\"server\"}}}", "keeper1", "mine1", null, null, false);
        assertEquals("javascript: cocent_AppSEND2js(200,{'token':\"tk42\"})", lastPageCall(main));
        assertEquals("42", UserPrefs.getUid(main));
        assertEquals("keeper1", UserPrefs.getAccount(main));
        // The stored login password is the one typed, "mine1", not the reply's pwd "server".
        assertEquals("mine1", UserPrefs.getLoginPassword(main));
        assertTrue(UserPrefs.isLoginAutoLogin(main));
        List<LSUser> users = UserStorage.loadUsers(main);
        assertEquals(1, users.size());
        assertEquals("42", users.get(0).getUid());
        assertEquals("tk42", users.get(0).getToken());
        assertEquals("Keeper", users.get(0).getNick());
        assertEquals("mine1", users.get(0).getPassword());
    }
}
