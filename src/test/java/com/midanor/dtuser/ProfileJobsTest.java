/*
 * Runs the profile and real-name flows as a logged-in user against the stub server: viewing
 * personal and legal profiles, changing the avatar, login name, nickname, phone and e-mail,
 * identity-card, face and Alipay authentication, legal-person authentication, security questions
 * and unbinding Alipay. The helper opened waits until one screen has started another, checks the
 * target class and builds it from that intent, so each flow moves screen by screen. After a step
 * that writes, server() reads the account behind the stored token from StubBackend to confirm what
 * was saved. Tests with fixed phone numbers use accounts the stub already holds; the others make
 * fresh ones with newAccount.
 */
package com.midanor.dtuser;

import static com.midanor.testing.MainThread.await;
import static com.midanor.dtuser.UserScreens.choose;
import static com.midanor.dtuser.UserScreens.pick;
import static com.midanor.dtuser.UserScreens.press;
import static com.midanor.testing.MainThread.settle;
import static com.midanor.dtuser.UserScreens.toasted;
import static com.midanor.dtuser.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtuser.activity.AuthIdentityActivity;
import com.midanor.dtuser.activity.AuthIdentitySuccessActivity;
import com.midanor.dtuser.activity.AuthStatusActivity;
import com.midanor.dtuser.activity.BindEmailSuccessActivity;
import com.midanor.dtuser.activity.BindPhoneActivity;
import com.midanor.dtuser.activity.ChooseAuthWayActivity;
import com.midanor.dtuser.activity.ChooseAuthWayActivity2;
import com.midanor.dtuser.activity.GetBindMailCode2Activity;
import com.midanor.dtuser.activity.GetBindMailCodeActivity;
import com.midanor.dtuser.activity.LegalAuthIdentitySuccessActivity;
import com.midanor.dtuser.activity.LegalChooseAuthWayActivity;
import com.midanor.dtuser.activity.LegalIdAuthActivity;
import com.midanor.dtuser.activity.LegalPersonAccountSecurityActivity;
import com.midanor.dtuser.activity.LegalPersonDetailInfoActivity;
import com.midanor.dtuser.activity.LegalPersonEncryptedActivity;
import com.midanor.dtuser.activity.LegalPersonInfoActivity;
import com.midanor.dtuser.activity.PersonInfoActivity;
import com.midanor.dtuser.activity.SetAvatarActivity;
import com.midanor.dtuser.activity.SetNameActivity;
import com.midanor.dtuser.activity.SetNameSuccessActivity;
import com.midanor.dtuser.activity.SetNicknameActivity;
import com.midanor.dtuser.activity.UnbindAccountActivity;
import com.midanor.dtuser.activity.UnbindAliPayActivity;
import com.midanor.dtuser.activity.VerifyEmailActivity;
import com.midanor.dtuser.activity.VerifyPhoneActivity;
import com.midanor.dtuser.activity.ZhiMaAuthActivity;
import com.midanor.testing.StubBackend;
import com.midanor.testing.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The profile and real-name jobs as a logged-in user does them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        UserScreens.finishRequests();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's current text; the lookup is cast, so the id must belong to a
        // TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the row (a layout android:onClick) that holds the view of that id. */
    private static void pressRow(Activity activity, int id) {
        ((View) activity.findViewById(id).getParent()).performClick();
    }

    /** The screen the activity opened, started as the system would. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        // Waits with peek so the intent stays queued; the screen's simple name labels the wait.
        await(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the next queued intent is checked, so the test fails if another screen was started
        // first.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The activity is built from the started intent, so it receives the same extras as in the
        // app.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static JSONObject server() throws Exception {
        // Looks the account up by the token the app holds now, so it follows whichever session the
        // last log-in stored.
        return StubBackend.account(SharedPreferencesUtil.getString("access_token", ""));
    }

    private static ActivityController<PersonInfoActivity> profileOf(String phone) throws Exception {
        // Logs in before the profile is built, so its first load already has the session; the
        // controller is returned for pause and resume.
        StubBackend.logIn(phone, 2);
        return Robolectric.buildActivity(PersonInfoActivity.class).setup();
    }

    @Test
    public void profileShowsTheAccountsData() throws Exception {
        PersonInfoActivity info = profileOf("13800000001").get();
        // The name is awaited because it arrives after setup; the next fields are read once it is
        // there.
        await("the profile", () -> "zhangwei01".equals(text(info, R.id.tv_name)));
        assertEquals("张伟", text(info, R.id.tv_nickname));
        assertEquals("138****0001", text(info, R.id.tv_mobile));
        assertEquals("zhangwei@example.com", text(info, R.id.tv_mailBindStatus));
        assertEquals("初级认证", text(info, R.id.tv_authStatus));
        // The address has a wait of its own, so it may fill in after the other fields.
        await("the address", () -> "河南省郑州市金水区花园路50号".equals(text(info, R.id.tv_address)));
        // With a login name already set, the arrow beside it is hidden.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_userNameArrow).getVisibility());
    }

    @Test
    public void avatarFromTheAlbumIsUploaded() throws Exception {
        StubBackend.logIn(StubBackend.newAccount(1), 2);
        // Both permissions are granted before the screen is built, so its permission checks pass
        // when the album is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetAvatarActivity avatar = Robolectric.buildActivity(SetAvatarActivity.class).setup().get();
        press(avatar, R.id.iv_right);
        choose(R.id.tv_album);
        // Choosing the album starts a picker, whose intent the test takes so it can answer it.
        Intent picker = shadowOf(avatar).getNextStartedActivity();

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 120 by 80 JPEG is written to the cache, so the picker's result points to a real
            // file to upload.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result comes back under select_result as a one-item list of paths, answering the
        // picker's intent.
        shadowOf(avatar).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        await("the upload", () -> toasted("头像上传成功"));
        // The stub server stores the uploaded picture under a path starting with /img/.
        assertTrue(server().getString("headpicture").startsWith("/img/"));
    }

    @Test
    public void loginNameIsSetOnceAndShowsOnReturn() throws Exception {
        String phone = StubBackend.newAccount(1);
        ActivityController<PersonInfoActivity> profile = profileOf(phone);
        PersonInfoActivity info = profile.get();
        // A new account shows its phone as its name until a login name is set.
        await("the profile", () -> phone.equals(text(info, R.id.tv_name)));
        info.findViewById(R.id.ll_name).performClick();
        SetNameActivity name = opened(info, SetNameActivity.class);
        // The leading u keeps the name starting with a letter; a leading digit is rejected in the
        // input checks.
        String newName = "u" + phone;
        type(name, R.id.et_input_name, newName);
        press(name, R.id.btn_next);
        await("set", name::isFinishing);

        // Pausing and resuming the profile must reload it, so the new name shows on return.
        profile.pause().resume();
        await("the new name", () -> newName.equals(text(info, R.id.tv_name)));
        // Once the name is set the arrow is hidden, so it cannot be changed again from here.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_userNameArrow).getVisibility());
    }

    @Test
    public void nicknameChangesAndShowsOnReturn() throws Exception {
        ActivityController<PersonInfoActivity> profile = profileOf(StubBackend.newAccount(1));
        PersonInfoActivity info = profile.get();
        // The nickname row handles the click itself, so its parent is pressed.
        pressRow(info, R.id.tv_nickname);
        SetNicknameActivity nickname = opened(info, SetNicknameActivity.class);
        type(nickname, R.id.et_input_name, "小王");
        press(nickname, R.id.btn_next);
        SetNameSuccessActivity done = opened(nickname, SetNameSuccessActivity.class);
        assertEquals("当前新昵称: 小王", text(done, R.id.tv_user_name));
        // The stub server holds the new nickname by the time the success screen is open.
        assertEquals("小王", server().getString("nickName"));

        profile.pause().resume();
        await("the new nickname", () -> "小王".equals(text(info, R.id.tv_nickname)));
    }

    @Test
    public void phoneChangesAfterTheOldNumberIsChecked() throws Exception {
        String phone = StubBackend.newAccount(1);
        PersonInfoActivity info = profileOf(phone).get();
        // The row is pressed only after the mobile number has loaded.
        await("the profile", () -> !text(info, R.id.tv_mobile).isEmpty());
        pressRow(info, R.id.tv_mobile);
        VerifyPhoneActivity verify = opened(info, VerifyPhoneActivity.class);
        type(verify, R.id.et_input_original_phone, StubBackend.newPhone());
        press(verify, R.id.tv_next);
        // A number that is not the account's gets the server's error, and the same screen is used
        // again with the right one.
        await("the server's answer", () -> toasted("原手机号码不正确"));
        type(verify, R.id.et_input_original_phone, phone);
        press(verify, R.id.tv_next);

        BindPhoneActivity bind = opened(verify, BindPhoneActivity.class);
        String newPhone = StubBackend.newPhone();
        type(bind, R.id.et_input_phone, newPhone);
        press(bind, R.id.btn_get_verification);
        await("the code", () -> toasted("验证码已发送"));
        type(bind, R.id.et_input_verification, StubBackend.code(newPhone));
        press(bind, R.id.btn_next);
        // Binding ends by starting the profile screen, and the stub must then hold the new number.
        opened(bind, PersonInfoActivity.class);
        assertEquals(newPhone, server().getString("mobile"));
    }

    @Test
    public void emailIsBoundWithItsCodeAndTheBoundOneIsCheckedBeforeAChange() throws Exception {
        String phone = StubBackend.newAccount(1);
        PersonInfoActivity info = profileOf(phone).get();
        // A new account has no e-mail, so the status shows the unbound text.
        await("the profile", () -> "未绑定".equals(text(info, R.id.tv_mailBindStatus)));
        pressRow(info, R.id.tv_mailBindStatus);
        GetBindMailCodeActivity mail = opened(info, GetBindMailCodeActivity.class);
        String address = "u" + phone + "@example.com";
        type(mail, R.id.et_mail, address);
        press(mail, R.id.tv_next);

        GetBindMailCode2Activity code = opened(mail, GetBindMailCode2Activity.class);
        type(code, R.id.et_captcha, "000000");
        press(code, R.id.tv_next);
        // A wrong code gets the server's error toast first; the correct one is then typed on the
        // same screen.
        await("the server's answer", () -> toasted("验证码错误"));
        type(code, R.id.et_captcha, StubBackend.code(address));
        press(code, R.id.tv_next);
        BindEmailSuccessActivity done = opened(code, BindEmailSuccessActivity.class);
        assertEquals(address, text(done, R.id.receive_email));
        // The success screen shows the address, and the server holds it.
        assertEquals(address, server().getString("email"));

        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class,
                new Intent().putExtra("email", address)).setup().get();
        // Changing a bound address starts by sending a code to it; the address comes in through
        // the email extra.
        press(verify, R.id.btn_captcha);
        await("the code", () -> toasted("验证码已发送"));
        type(verify, R.id.et_captcha, StubBackend.code(address));
        press(verify, R.id.tv_next);
        // Verifying the old address leads back to the first binding screen for the new one.
        opened(verify, GetBindMailCodeActivity.class);
    }

    @Test
    public void theSecondStepGetsTheAddressTheCodeWasSentTo() throws Exception {
        String phone = StubBackend.newAccount(1);
        StubBackend.logIn(phone, 2);
        GetBindMailCodeActivity mail = Robolectric.buildActivity(GetBindMailCodeActivity.class).setup().get();
        String address = "u" + phone + "@example.com";
        type(mail, R.id.et_mail, address);
        press(mail, R.id.tv_next);
        // the user edits the field while the code is on its way
        type(mail, R.id.et_mail, "v" + phone + "@example.com");
        // The field is edited before the next screen is taken, so the extra must hold the address
        // that was sent at the press.
        GetBindMailCode2Activity code = opened(mail, GetBindMailCode2Activity.class);
        assertEquals(address, code.getIntent().getStringExtra("mail"));
    }

    @Test
    public void statusScreenShowsThePrimaryLevelAndOffersTheAdvancedWays() throws Exception {
        PersonInfoActivity info = profileOf("13800000001").get();
        // The fixed account is already at the primary level.
        await("the profile", () -> "初级认证".equals(text(info, R.id.tv_authStatus)));
        pressRow(info, R.id.tv_authStatus);
        AuthStatusActivity status = opened(info, AuthStatusActivity.class);
        assertEquals("初级认证", text(status, R.id.tv_authLevel));
        assertEquals("身份证", text(status, R.id.tv_authWay));
        // The masked ID keeps the first three and last four of its eighteen characters.
        assertEquals("410***********2814", text(status, R.id.tv_id));
        assertEquals("the server's sex as the screen reads it", "男", text(status, R.id.tv_gender));
        press(status, R.id.btn_auth);
        ChooseAuthWayActivity2 ways = opened(status, ChooseAuthWayActivity2.class);
        // The channel statuses load after the screen opens, so one is awaited before both are
        // read.
        await("the channels", () -> "去认证".equals(text(ways, R.id.tv_zhima_auth_status)));
        assertEquals("去认证", text(ways, R.id.tv_ali_auth_status));
    }

    @Test
    public void idCardAuthenticationRaisesTheLevel() throws Exception {
        StubBackend.logIn(StubBackend.newAccount(1), 2);
        ChooseAuthWayActivity ways = Robolectric.buildActivity(ChooseAuthWayActivity.class).setup().get();
        // A new account shows the go-authenticate text on the primary-level row.
        await("the level", () -> "去认证".equals(text(ways, R.id.tv_primaryAuth)));
        ways.findViewById(R.id.ll_idAuth).performClick();
        AuthIdentityActivity form = opened(ways, AuthIdentityActivity.class);
        type(form, R.id.et_user_name, "王小明");
        type(form, R.id.et_user_identity, StubBackend.idNumber(true));
        form.findViewById(R.id.rl_user_sex).performClick();
        choose(R.id.tv_photo);
        form.findViewById(R.id.rl_user_nation).performClick();
        pick("汉族", "完成");
        press(form, R.id.btn_identity_next);

        // The server accepts the details, so the form goes on to the success screen.
        AuthIdentitySuccessActivity done = opened(form, AuthIdentitySuccessActivity.class);
        assertEquals("认证已通过", text(done, R.id.tv_pass));
        press(done, R.id.tv_finish);
        assertTrue(done.isFinishing());
        // Finishing starts the profile screen.
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // The server raises the level to 2 at once, while the app's stored auth_level follows
        // later and is awaited.
        assertEquals("2", server().getString("authlevel"));
        await("the stored level", () -> "2".equals(SharedPreferencesUtil.getString("auth_level", "")));
    }

    /** Alipay is installed; the certification starts, and its page hands the result back by the return link. */
    private static void certifyThroughAlipay(ActivityController<ZhiMaAuthActivity> controller) throws Exception {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "alipay.app";
        alipay.activityInfo.name = "alipay.app.Start";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        ZhiMaAuthActivity face = controller.get();
        // The screen's fields must already be filled when this helper is called.
        press(face, R.id.tv_auth);
        await("Alipay", () -> shadowOf(face).peekNextStartedActivity() != null);

        // Alipay opens the certification page, which hands its result back by the return link
        String page = Uri.parse(shadowOf(face).getNextStartedActivity().getData().toString()).getQueryParameter("url");
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // The page is fetched from the stub server, and its JSON answer holds the returnUrl that
        // leads back to the app.
        String back = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("returnUrl");
        // The return link is delivered through newIntent to the same running activity, as a link
        // back into an open screen would be.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        opened(face, PersonInfoActivity.class);
        // Face certification raises the level to 3.
        assertEquals("3", server().getString("authlevel"));
    }

    @Test
    public void faceCertificationComesBackThroughItsReturnLink() throws Exception {
        StubBackend.logIn(StubBackend.newAccount(1), 2);
        ActivityController<ZhiMaAuthActivity> controller = Robolectric.buildActivity(ZhiMaAuthActivity.class).setup();
        type(controller.get(), R.id.et_user_name, "李小红");
        type(controller.get(), R.id.et_user_identity, StubBackend.idNumber(false));
        certifyThroughAlipay(controller);
    }

    @Test
    public void anIdCardUsersFaceCertificationShowsTheirOwnNameAndNumber() throws Exception {
        String idNumber = StubBackend.idNumber(false);
        String token = StubBackend.logIn(StubBackend.newAccount(1), 2).getString("token");
        // The identity is certified by a direct request first, so the face screen must be filled
        // with that name and number.
        StubBackend.post(8006, "/app_api/user/certificationByIdCode", new JSONObject().put("token", token)
                .put("realName", "李小红").put("idCode", idNumber).put("gender", "1").put("nation", "汉族").toString());
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        await("the profile", () -> "初级认证".equals(text(info, R.id.tv_authStatus)));
        pressRow(info, R.id.tv_authStatus);
        AuthStatusActivity status = opened(info, AuthStatusActivity.class);
        press(status, R.id.btn_auth);
        ChooseAuthWayActivity2 ways = opened(status, ChooseAuthWayActivity2.class);
        await("the channels", () -> "去认证".equals(text(ways, R.id.tv_zhima_auth_status)));
        ways.findViewById(R.id.ll_zhimaAuth).performClick();
        // The face screen is built from the intent the channel list started, so it gets the extras
        // that list passed.
        ActivityController<ZhiMaAuthActivity> controller = Robolectric.buildActivity(ZhiMaAuthActivity.class,
                shadowOf(ways).getNextStartedActivity()).setup();
        assertEquals("李小红", text(controller.get(), R.id.et_user_name));
        assertEquals(idNumber, text(controller.get(), R.id.et_user_identity));
        certifyThroughAlipay(controller);
    }

    @Test
    public void alipayAuthorisationTakesTheSdksAnswer() throws Exception {
        StubBackend.logIn(StubBackend.newAccount(1), 2);
        ChooseAuthWayActivity ways = Robolectric.buildActivity(ChooseAuthWayActivity.class).setup().get();
        await("the channels", () -> "去认证".equals(text(ways, R.id.tv_alipay_auth_status)));
        ways.findViewById(R.id.ll_alipayAuth).performClick();
        // Waits until a dialog has appeared and closed; the null check covers the time before any
        // dialog exists.
        await("the auth info", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        await("the SDK's answer", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("AuthTask")));
        settle();
        // The level stays 1, the level a new personal account starts at.
        assertEquals("the SDK cannot reach Alipay here: nothing changes", "1", server().getString("authlevel"));
    }

    @Test
    public void legalPersonAuthenticates() throws Exception {
        // A new legal account is logged in before its authentication screen is built.
        StubBackend.logIn(StubBackend.newAccount(2), 1);
        LegalChooseAuthWayActivity ways = Robolectric.buildActivity(LegalChooseAuthWayActivity.class).setup().get();
        await("the level", () -> "去认证".equals(text(ways, R.id.tv_go_id_Auth)));
        ways.findViewById(R.id.ll_legal_id_Auth).performClick();
        LegalIdAuthActivity form = opened(ways, LegalIdAuthActivity.class);
        form.findViewById(R.id.rl_legal_type).performClick();
        pick("企业法人", "完成");
        type(form, R.id.et_legal_company_name, "河南测试科技有限公司");
        // StubBackend supplies a credit code for the form, which is typed like the other fields.
        type(form, R.id.et_legal_credit_number, StubBackend.creditCode());
        type(form, R.id.et_legal_name, "赵六");
        form.findViewById(R.id.rl_legal_gender).performClick();
        choose(R.id.tv_photo);
        form.findViewById(R.id.rl_legal_nation).performClick();
        pick("回族", "完成");
        type(form, R.id.et_legal_id_code, StubBackend.idNumber(true));
        press(form, R.id.tv_legal_auth);

        LegalAuthIdentitySuccessActivity done = opened(form, LegalAuthIdentitySuccessActivity.class);
        JSONObject account = server();
        // Legal authentication raises the level to 2.
        assertEquals("2", account.getString("authlevel"));
        assertEquals("男 is 1, as the status screens read it", 1, account.getInt("legalGender"));
        press(done, R.id.tv_finish);
        assertEquals(LegalPersonInfoActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void legalProfileShowsItsInfoAndSecurityLevel() throws Exception {
        StubBackend.logIn("13900000001", 1);
        LegalPersonInfoActivity info = Robolectric.buildActivity(LegalPersonInfoActivity.class).setup().get();
        // The fixed legal account's name is awaited before the other fields are read.
        await("the profile", () -> "zydigital".equals(text(info, R.id.tv_legal_person_name)));
        assertEquals("139****0001", text(info, R.id.tv_legal_person_mobile));
        assertEquals("初级认证", text(info, R.id.tv_legal_auth_Status));
        // The security level has a wait of its own, after the profile.
        await("the security level", () -> "低".equals(text(info, R.id.tv_legal_person_authStatus)));
        assertEquals("未绑定", text(info, R.id.tv_legal_person_mailBindStatus));
        pressRow(info, R.id.tv_legal_person_name);
        LegalPersonDetailInfoActivity detail = opened(info, LegalPersonDetailInfoActivity.class);
        assertEquals("河南中原数字科技有限公司", text(detail, R.id.tv_business_name));
        // The detail screen shows the company and the legal person's sex.
        assertEquals("男", text(detail, R.id.tv_business_person_sex));
    }

    @Test
    public void accountSecurityShowsItsItemsAndOpensTheQuestions() throws Exception {
        StubBackend.logIn("13900000001", 1);
        LegalPersonInfoActivity info = Robolectric.buildActivity(LegalPersonInfoActivity.class).setup().get();
        await("the security level", () -> "低".equals(text(info, R.id.tv_legal_person_authStatus)));
        pressRow(info, R.id.tv_legal_person_authStatus);
        LegalPersonAccountSecurityActivity security = opened(info, LegalPersonAccountSecurityActivity.class);
        assertEquals("139****0001", text(security, R.id.tv_legal_person_phone));
        assertEquals("未绑定", text(security, R.id.tv_legal_person_email));
        // The e-mail status icon stays unselected while no e-mail is bound.
        assertFalse(security.findViewById(R.id.iv_email_status).isSelected());
        pressRow(security, R.id.tv_legal_person_encrypted);
        opened(security, LegalPersonEncryptedActivity.class);
    }

    @Test
    public void securityQuestionsAreSet() throws Exception {
        StubBackend.logIn(StubBackend.newAccount(2), 1);
        LegalPersonEncryptedActivity questions = Robolectric.buildActivity(LegalPersonEncryptedActivity.class).setup().get();
        // Called here, after setup and before the pickers, as well as after the test.
        UserScreens.finishRequests();
        String[] titles = {"您母亲的姓名是？", "您父亲的姓名是？", "您的出生地是？"};
        int[] rows = {R.id.ll_question_one, R.id.ll_question_two, R.id.ll_question_three};
        int[] answers = {R.id.et_answer_one, R.id.et_answer_two, R.id.et_answer_three};
        for (int i = 0; i < 3; i++) {
            questions.findViewById(rows[i]).performClick();
            // These pickers are confirmed with OK rather than the completion button the other
            // pickers use.
            pick(titles[i], "OK");
            // Each answer is made distinct by its index.
            type(questions, answers[i], "答案" + i);
        }
        press(questions, R.id.tv_next);
        await("set", () -> toasted("成功设置密保问题"));
        // The server stores all three questions, and the screen then goes to the legal profile.
        assertEquals(3, server().getJSONArray("questions").length());
        assertEquals(LegalPersonInfoActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayIsUnboundWhenBoundAndTheButtonIsOffWhenNot() throws Exception {
        String phone = StubBackend.newAccount(1);
        JSONObject session = StubBackend.logIn(phone, 2);
        // Binds Alipay by a direct request, so the account screen starts in the bound state.
        StubBackend.post(8006, "/app_api/user/aliPayAuthtication", new JSONObject().put("token", session.getString("token"))
                .put("authCode", "unbind-" + phone).toString());
        UnbindAccountActivity account = Robolectric.buildActivity(UnbindAccountActivity.class).setup().get();
        await("bound", () -> "解绑".equals(text(account, R.id.tv_unbind_alipay)));
        press(account, R.id.tv_unbind_alipay);

        UnbindAliPayActivity unbind = opened(account, UnbindAliPayActivity.class);
        await("the phone", () -> !text(unbind, R.id.tv_phone_number).isEmpty());
        press(unbind, R.id.btn_get_verification);
        await("the code", () -> toasted("验证码已发送"));
        type(unbind, R.id.et_input_verification, StubBackend.code(phone));
        press(unbind, R.id.tv_commit);
        // A successful unbind shows an UnbindDialog, and its OK button closes the screen.
        await("unbound", () -> ShadowDialog.getLatestDialog() instanceof com.midanor.dtuser.view.UnbindDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(unbind.isFinishing());
        // The server no longer holds an Alipay openId for the account.
        assertEquals("", server().getString("openId"));

        UnbindAccountActivity after = Robolectric.buildActivity(UnbindAccountActivity.class).setup().get();
        await("not bound", () -> "未绑定".equals(text(after, R.id.tv_unbind_alipay)));
        // Once unbound, the button shows the unbound text and is disabled, so no unbind can start.
        assertFalse(after.findViewById(R.id.tv_unbind_alipay).isEnabled());
    }
}
