/*
 * Walks through the account flows against the stub server: registering with an SMS code, logging
 * in by phone or as a legal person, a session ended on the server, Alipay log-in with a first-time
 * phone binding, resetting a forgotten password and changing a password. Each test builds
 * activities with Robolectric and follows a started intent by building the next activity from it.
 * It waits on toasts or on the stored access token, and confirms what the server recorded by
 * looking up, through StubBackend.account, the account behind that token.
 */
package com.midanor.dtuser;

import static com.midanor.testing.MainThread.await;
import static com.midanor.dtuser.UserScreens.press;
import static com.midanor.testing.MainThread.settle;
import static com.midanor.dtuser.UserScreens.toasted;
import static com.midanor.dtuser.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtuser.activity.AliLoginVerifyActivity;
import com.midanor.dtuser.activity.ChangePasswordActivity;
import com.midanor.dtuser.activity.ForgetPwdActivity;
import com.midanor.dtuser.activity.LegalForgetPwdActivity;
import com.midanor.dtuser.activity.LoginActivity;
import com.midanor.dtuser.activity.NewRegisterActivity;
import com.midanor.dtuser.activity.PersonInfoActivity;
import com.midanor.dtuser.activity.UserAgreementActivity;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The account jobs as a user does them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Class name of the home activity, compared with the component names of started intents.
     */
    private static final String MAIN = "com.midanor.hngovernment.activity.MainActivity";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        UserScreens.finishRequests();
    }

    private static String session() {
        // The access token the app stores on log-in; with no session the default is returned,
        // which several tests read as "not logged in".
        return SharedPreferencesUtil.getString("access_token", "");
    }

    @Test
    public void registersWithTheSmsCodeAndIsLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(login, R.id.tv_register);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The login screen's register button must start the register screen; its intent is then
        // reused to build that screen.
        assertEquals(NewRegisterActivity.class.getName(), next.getComponent().getClassName());

        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class, next).setup().get();
        // A fresh phone number, so registering cannot collide with an existing account.
        String phone = StubBackend.newPhone();
        type(register, R.id.et_input_user_account, phone);
        press(register, R.id.btn_get_captcha);
        await("the code", () -> toasted("验证码已发送"));
        // StubBackend.code reads the code the stub server issued for that number after the send
        // was confirmed.
        type(register, R.id.et_user_captcha, StubBackend.code(phone));
        type(register, R.id.et_input_user_password, "Reg12345");
        press(register, R.id.tv_register);
        await("registered", () -> toasted("注册成功"));

        assertTrue(register.isFinishing());
        // After registering, the screen finishes and starts the home activity.
        assertEquals(MAIN, shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // A personal registration stores user type 2, while the legal log-in below stores 1.
        assertEquals(2, SharedPreferencesUtil.getInt("user_type", 0));
        assertEquals(phone, StubBackend.account(session()).getString("mobile"));
    }

    @Test
    public void agreementOpensFromRegister() {
        NewRegisterActivity register = Robolectric.buildActivity(NewRegisterActivity.class).setup().get();
        press(register, R.id.tv_register_agreement);
        Intent next = shadowOf(register).getNextStartedActivity();
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
        // The agreement screen, built from the intent the register screen started, must show the
        // agreement text with its first section heading.
        assertTrue(((TextView) agreement.findViewById(R.id.tv_agreement)).getText().toString().contains("1. 服务内容"));
    }

    @Test
    public void logsInWithPhoneAndPasswordAndAWrongOneGetsTheServersError() throws Exception {
        // newAccount(1) makes a fresh personal account; the forgotten-password test pairs kind 1
        // with the personal login endpoint and kind 2 with the legal one.
        String phone = StubBackend.newAccount(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_user_account, phone);
        type(login, R.id.et_user_password, "Wrong1234");
        press(login, R.id.tv_login);
        await("the server's answer", () -> toasted("用户名或密码错误"));
        // A wrong password gets the server's error toast and leaves the screen open, so the same
        // activity is used for the retry.
        assertFalse(login.isFinishing());

        type(login, R.id.et_user_password, StubBackend.PASSWORD);
        press(login, R.id.tv_login);
        await("logged in", () -> toasted("登录成功"));
        assertTrue(login.isFinishing());
        // The correct password finishes the screen with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(phone, StubBackend.account(session()).getString("mobile"));
    }

    @Test
    public void theLegalTabLogsInALegalPerson() throws Exception {
        String phone = StubBackend.newAccount(2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The legal tab is chosen before typing, since the tab empties the fields.
        login.findViewById(R.id.ll_legal_login).performClick();
        type(login, R.id.et_user_account, phone);
        type(login, R.id.et_user_password, StubBackend.PASSWORD);
        press(login, R.id.tv_login);
        await("logged in", () -> toasted("登录成功"));
        assertEquals(1, SharedPreferencesUtil.getInt("user_type", 0));
        // The server records the logged-in account as a legal one.
        assertEquals("legal", StubBackend.account(session()).getString("kind"));
    }

    @Test
    public void aSessionEndedElsewhereBringsBackTheLogInScreen() throws Exception {
        StubBackend.logIn(StubBackend.newAccount(1), 2);
        // The stub server ends the freshly stored token, so the app's next request meets a session
        // the server no longer accepts.
        StubBackend.post(8006, "/test/token/end?token=" + session(), "{}");
        // The profile screen is only a trigger: its loading request is the one that meets the
        // ended session.
        Robolectric.buildActivity(PersonInfoActivity.class).setup();
        // The application's record of started activities is watched, and peek leaves the intent
        // queued for the next line.
        await("the log-in screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertTrue(toasted("帐号已在其他设备登录!"));
        // Building the log-in screen from that intent shows the toast, and the stored token must
        // be cleared.
        assertEquals("the stale session is dropped", "", session());
    }

    @Test
    public void alipayLogInTakesTheSdksAnswerAndBindsAPhoneTheFirstTime() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        press(login, R.id.iv_ali_login);
        // Pressing the Alipay button shows a dialog while the auth info is fetched; the wait ends
        // when that dialog is no longer showing.
        await("the auth info", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The SDK's request runs on its own thread; the wait ends once no live thread's stack
        // names AuthTask, and settle() then lets its result reach the screen.
        await("the SDK's answer", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("AuthTask")));
        settle();
        assertFalse("the SDK cannot reach Alipay here: its failure is dropped", login.isFinishing());
        assertEquals("", session());

        // Alipay's auth code, as the SDK hands it on when Alipay answers
        login.AlipayLogin("code-" + StubBackend.newPhone());
        // AlipayLogin is called directly with a code made from a fresh phone, so the screen must
        // go on to the phone-check screen.
        await("the phone check", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AliLoginVerifyActivity.class.getName(), next.getComponent().getClassName());

        AliLoginVerifyActivity verify = Robolectric.buildActivity(AliLoginVerifyActivity.class, next).setup().get();
        String phone = StubBackend.newPhone();
        type(verify, R.id.et_input_phone, phone);
        press(verify, R.id.btn_get_verification);
        await("the code", () -> toasted("验证码已发送"));
        type(verify, R.id.et_input_verification, StubBackend.code(phone));
        press(verify, R.id.tv_commit);
        // The session appears only after the phone is verified, so the stored token is the signal
        // to wait on.
        await("logged in", () -> !session().isEmpty());
        assertEquals(phone, StubBackend.account(session()).getString("mobile"));
        // The phone-check screen finishes once the user is logged in.
        assertTrue(verify.isFinishing());
    }

    @Test
    public void aReturningAlipayUserLogsStraightIn() throws Exception {
        // an account that bound its Alipay user (code "user.once") by Alipay authorisation earlier
        String phone = StubBackend.newAccount(1);
        // Logs in by a direct request to get a token, then binds the Alipay code to that account
        // with it.
        String token = StubBackend.post(8006, "/app_api/user/login", new org.json.JSONObject().put("loginname", phone)
                .put("password", StubBackend.PASSWORD).toString()).getJSONObject("data").getString("token");
        StubBackend.post(8006, "/app_api/user/aliPayAuthtication", new org.json.JSONObject().put("token", token)
                .put("authCode", "alipay-" + phone + ".1").toString());

        // the next log in: Alipay's new code for the same user, as the SDK hands it on
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the suffix differs from the bound code, and the test expects the log-in to finish
        // with no phone check in between.
        login.AlipayLogin("alipay-" + phone + ".2");
        await("logged in", () -> !session().isEmpty());
        assertEquals(phone, StubBackend.account(session()).getString("mobile"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordsAreResetByCodeAndTheNewOneLogsIn() throws Exception {
        // The same steps run for both forgotten-password screens, which share their field ids.
        for (Class<? extends Activity> screen : Arrays.asList(ForgetPwdActivity.class, LegalForgetPwdActivity.class)) {
            // The personal screen gets a kind 1 account, the legal screen a kind 2 one.
            int kind = screen == ForgetPwdActivity.class ? 1 : 2;
            String phone = StubBackend.newAccount(kind);
            Activity forget = Robolectric.buildActivity(screen).setup().get();
            type(forget, R.id.et_forget_user_account, phone);
            press(forget, R.id.btn_get_verification);
            await("the code", () -> toasted("验证码已发送"));
            type(forget, R.id.et_forget_verification, StubBackend.code(phone));
            type(forget, R.id.et_new_password, "New12345");
            type(forget, R.id.et_again_new_password, "New12345");
            press(forget, R.id.tv_finish);
            await("reset", () -> toasted("修改成功，请登录"));
            // A successful reset starts the log-in screen.
            assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
            // The new password is checked with a direct request to the login endpoint that matches
            // the account's kind.
            assertTrue("the new password logs in", StubBackend.post(8006, kind == 1 ? "/app_api/user/login" : "/app_api/user/loginLegal",
                    new org.json.JSONObject().put("loginname", phone).put("password", "New12345").toString()).getBoolean("success"));
        }
    }

    @Test
    public void changesThePasswordOfTheLoggedInAccount() throws Exception {
        String phone = StubBackend.newAccount(1);
        // The account is logged in before the screen is built, so the session check passes.
        StubBackend.logIn(phone, 2);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.et_original_password, StubBackend.PASSWORD);
        type(change, R.id.et_confirm_new_password, "Chg12345");
        press(change, R.id.tv_reset_pwd_finish);
        await("changed", () -> toasted("密码修改成功"));
        // A successful change starts the home activity.
        assertEquals(MAIN, shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // The changed password must be accepted by a direct log-in request.
        assertTrue("the new password logs in", StubBackend.post(8006, "/app_api/user/login",
                new org.json.JSONObject().put("loginname", phone).put("password", "Chg12345").toString()).getBoolean("success"));
    }
}
