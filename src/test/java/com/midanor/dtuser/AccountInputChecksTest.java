/*
 * Checks the input validation on the log-in, register, forgotten-password, change-password and
 * Alipay phone-check screens, each built with Robolectric while a stub server runs for the whole
 * class. Each test types into fields, presses a button and compares the latest toast with the
 * message that check should give. Where settle() follows, the same toast must still be the latest
 * afterwards, so no server answer arrived to replace it. UserScreens.finishRequests() runs after
 * every test.
 */
package com.midanor.dtuser;

import static com.midanor.dtuser.UserScreens.press;
import static com.midanor.testing.MainThread.settle;
import static com.midanor.dtuser.UserScreens.toast;
import static com.midanor.dtuser.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtuser.activity.AliLoginVerifyActivity;
import com.midanor.dtuser.activity.ChangePasswordActivity;
import com.midanor.dtuser.activity.ForgetPwdActivity;
import com.midanor.dtuser.activity.LoginActivity;
import com.midanor.dtuser.activity.NewRegisterActivity;
import com.midanor.testing.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account screens' own checks: an empty field, a bad phone number, a weak password or two
 * passwords that differ each give the screen's message, and no request goes out (the server is
 * up: an answer would replace the message).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInputChecksTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after each test, also when the test fails.
        UserScreens.finishRequests();
    }

    @Test
    public void logInIsOnlyOnWithBothFieldsAndTheLegalTabHasNoAlipay() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.tv_login);
        // With both fields empty the log-in button starts disabled.
        assertFalse(button.isEnabled());
        type(login, R.id.et_user_account, "13800000000");
        type(login, R.id.et_user_password, "   ");
        // The account is filled but the password is only spaces, so the screen must treat a
        // whitespace-only password as missing.
        assertFalse("blanks are no password", button.isEnabled());
        type(login, R.id.et_user_password, "abc12345");
        // The button turns on only once the account and a non-blank password are both present.
        assertTrue(button.isEnabled());

        // Switching to the legal-person tab must empty the fields, so the button goes off again,
        // and must hide the Alipay quick-login row.
        login.findViewById(R.id.ll_legal_login).performClick();
        assertEquals("the tab clears the fields", "", ((android.widget.TextView) login.findViewById(R.id.et_user_account)).getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.ll_ali_quick_login).getVisibility());
    }

    @Test
    public void registerChecksPhoneCodeAndPasswordInItsOrder() throws Exception {
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        // Pressed with the phone field empty, so the empty-field message comes before any format
        // message.
        press(register, R.id.btn_get_captcha);
        assertEquals("请输入手机号码", toast());
        // Seven digits are too short for the phone format check.
        type(register, R.id.et_input_user_account, "1380000");
        press(register, R.id.btn_get_captcha);
        assertEquals("请输入正确的手机号码", toast());

        type(register, R.id.et_user_captcha, "123456");
        type(register, R.id.et_input_user_password, "abcdefgh");
        // The code and password are filled but the phone is still the short one, so the register
        // button stops at the phone check first and gives the same message as the code button.
        press(register, R.id.tv_register);
        assertEquals("请输入正确的手机号码", toast());
        type(register, R.id.et_input_user_account, "13800000000");
        // The phone is now eleven digits and passes; "abcdefgh" has eight characters but only one
        // kind, so the password rule's message comes next.
        press(register, R.id.tv_register);
        assertEquals("密码必须为8～16位数字、字母、符号中的两者组合", toast());
        settle();
        assertEquals("nothing was sent", "密码必须为8～16位数字、字母、符号中的两者组合", toast());
    }

    @Test
    public void forgottenPasswordChecksPhoneCodeAndBothPasswords() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        press(forget, R.id.btn_get_verification);
        assertEquals("请输入手机号码", toast());
        // Ten digits starting with 2 fail this screen's phone format check, whose message is
        // worded differently from the register screen's.
        type(forget, R.id.et_forget_user_account, "2380000000");
        type(forget, R.id.et_forget_verification, "123456");
        type(forget, R.id.et_new_password, "abc12345");
        type(forget, R.id.et_again_new_password, "abc12346");
        press(forget, R.id.tv_finish);
        assertEquals("输入手机号格式不对", toast());
        type(forget, R.id.et_forget_user_account, "13800000000");
        // The phone now passes, so the next check reached is the two passwords, which differ only
        // in their last digit.
        press(forget, R.id.tv_finish);
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        type(forget, R.id.et_new_password, "12345678");
        type(forget, R.id.et_again_new_password, "12345678");
        // The passwords now match but are digits only, so they fail the rule of two kinds of
        // character.
        press(forget, R.id.tv_finish);
        assertEquals("密码必须为8～16位数字、字母、符号中的两者组合", toast());
        settle();
        assertEquals("nothing was sent", "密码必须为8～16位数字、字母、符号中的两者组合", toast());
    }

    @Test
    public void changePasswordWantsASessionAndAStrongPassword() throws Exception {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_original_password, "abc12345");
        type(change, R.id.et_confirm_new_password, "abc");
        press(change, R.id.tv_reset_pwd_finish);
        // No access token is stored yet, so the press stops at the session check before the
        // three-character new password is looked at.
        assertEquals("您还未登录！", toast());
        // Any token string in preferences gets past the session check; the weak password then
        // fails before a request is made.
        SharedPreferencesUtil.putString("access_token", "some-token");
        press(change, R.id.tv_reset_pwd_finish);
        assertEquals("密码必须为8～16位数字、字母、符号中的两者组合", toast());
        settle();
        assertEquals("nothing was sent", "密码必须为8～16位数字、字母、符号中的两者组合", toast());
    }

    @Test
    public void alipayPhoneCheckWantsAPhoneNumber() throws Exception {
        AliLoginVerifyActivity verify = Robolectric.buildActivity(AliLoginVerifyActivity.class).setup().get();
        // An empty phone field gives the empty-field message before any other check.
        press(verify, R.id.btn_get_verification);
        assertEquals("请输入手机号码", toast());
        // Eleven characters, so the length matches, but the last one is a letter, which the phone
        // check must reject.
        type(verify, R.id.et_input_phone, "1380000000a");
        type(verify, R.id.et_input_verification, "123456");
        press(verify, R.id.tv_commit);
        assertEquals("请输入正确的手机号码", toast());
        settle();
        assertEquals("nothing was sent", "请输入正确的手机号码", toast());
    }
}
