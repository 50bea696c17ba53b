/*
 * Opens each register screen the way the app does, through Navigator.openLogin from a plain host
 * activity. It presses the screen's buttons with bad input and checks which toast appears first.
 * open catches the Intent Navigator starts, builds LoginRegisterActivity from it, and returns the
 * first child of the content layout cast to the caller's view type. expect clears earlier toasts
 * before each click, so a click that shows no toast yields null rather than matching an older
 * toast.
 */
package com.obtenex.lib.moudle.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixmelia.pokemon_bjhy.R;
import com.obtenex.lib.launcher.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks the register screens make before they send anything, each screen opened through Navigator. */
@RunWith(RobolectricTestRunner.class)
public class RegisterChecksTest {
    /**
     * The prompt each register screen toasts when its clause box is unchecked.
     */
    private static final String AGREE = "请阅读注册协议并勾选同意《用户注册服务协议》";

    @SuppressWarnings("unchecked")
    private static <T> T open(int state) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openLogin(host, state);
        Intent intent = shadowOf(host).getNextStartedActivity();
        LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        return (T) ((ViewGroup) a.findViewById(R.id.layout_login_register_content)).getChildAt(0);
    }

    private static void expect(String toast, Button button) {
        ShadowToast.reset();
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountRegisterChecksLengthsThenAgreement() {
        RegisterByAccountView v = open(LoginRegisterActivity.STATE_REGISTER_ACCOUNT);
        String name = "请输入6~20位的字母或数字作为帐号", pwd = "请输入6~20位的字母或数字作为密码";
        // A valid password is set first, so only the name length can fail.
        v.passwordEdit.setText("123456");
        // Name lengths 5 and 21 both fail the 6 to 20 rule; a length of 20 passes below.
        v.loginNameEdit.setText("abcde");
        expect(name, v.registerButton);
        v.loginNameEdit.setText("abcdefghijabcdefghijk");
        expect(name, v.registerButton);
        v.loginNameEdit.setText("abcdef");
        // With the name now valid, password lengths 5 and 21 fail, and 20 passes.
        v.passwordEdit.setText("12345");
        expect(pwd, v.registerButton);
        v.loginNameEdit.setText("abcdefghijabcdefghij");
        v.passwordEdit.setText("123456789012345678901");
        expect(pwd, v.registerButton);
        v.passwordEdit.setText("12345678901234567890");
        // With both fields in range, the unchecked clause is the only thing left to fail.
        v.clauseCheckBox.setChecked(false);
        expect(AGREE, v.registerButton);
    }

    @Test
    public void phoneRegisterChecksPhoneCodeAndAgreement() throws InterruptedException {
        PhoneRegisterView v = open(LoginRegisterActivity.STATE_PHONE_REGISTER);
        expect("请输入手机号", v.getCodeButton);
        v.phoneInput.setText("12812345678");
        // The get-code check and the register check toast different wording for the same refused
        // number.
        expect("请填写正确的手机号", v.getCodeButton);
        expect("请输入正确手机号", v.registerButton);
        // 14712345678 is accepted, so the register button moves on to the missing code.
        v.phoneInput.setText("14712345678");
        Thread.sleep(450); // taps closer than 400 ms (wall clock) count as one
        expect("请输入验证码", v.registerButton);
        v.clauseCheck.setChecked(false);
        // Once the number is accepted, the get-code button also checks the agreement.
        expect(AGREE, v.getCodeButton);
        v.codeInput.setText("123456");
        Thread.sleep(450);
        expect(AGREE, v.registerButton);
    }

    @Test
    public void quickRegisterNeedsAgreement() {
        QuickRegisterView v = open(LoginRegisterActivity.STATE_QUICK_REGISTER);
        v.clauseCheck.setChecked(false);
        expect(AGREE, v.registerButton);
        // A missing agreement opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
