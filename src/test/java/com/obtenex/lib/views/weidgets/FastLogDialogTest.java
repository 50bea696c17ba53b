/*
 * Shows FastLogDialog for an account the test server knows, and presses change account before the
 * wait ends. It then checks that the dialog closed, the login screen was started at
 * STATE_ACCOUNT_LOGIN, and the server never issued a token for that account. server comes from
 * AppTestBase.
 */
package com.obtenex.lib.views.weidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixmelia.pokemon_bjhy.AppTestBase;
import com.ixmelia.pokemon_bjhy.R;
import com.obtenex.lib.moudle.login.view.LoginRegisterActivity;
import com.obtenex.lib.utils.prefs.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class FastLogDialogTest extends AppTestBase {

    @Test
    public void changeAccountDuringTheWaitSkipsTheLoginAndOpensTheLoginScreen() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The account exists on the server with this password, so a login that was sent would
        // succeed and leave a token.
        server.addAccount("change01", "secret1");
        UserPrefs.setAccount(host, "change01");
        UserPrefs.setLoginPassword(host, "secret1");
        FastLogDialog dialog = new FastLogDialog(host);
        dialog.show();
        dialog.findViewById(R.id.btn_fastlogin_change_account).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.STATE_ACCOUNT_LOGIN, intent.getIntExtra(LoginRegisterActivity.STATE_EXTRA_KEY, 0));

        // Moves the main looper 2 s forward, so a delayed login would have been posted by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500); // a login sent anyway would reach the server by now
        assertNull(server.issuedToken("change01"));
    }
}
