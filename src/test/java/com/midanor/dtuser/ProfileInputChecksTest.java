/*
 * Checks the local validation on the identity, legal-identity, e-mail, phone, login-name, nickname
 * and security-question screens while the stub server runs for the class. A token string is stored
 * before each test, so screens that want a session reach their field checks. Each test fills a
 * form, presses its button and compares the latest toast with that check's message; settle()
 * followed by the same toast shows that no server answer replaced it.
 */
package com.midanor.dtuser;

import static com.midanor.dtuser.UserScreens.choose;
import static com.midanor.dtuser.UserScreens.pick;
import static com.midanor.dtuser.UserScreens.press;
import static com.midanor.testing.MainThread.settle;
import static com.midanor.dtuser.UserScreens.toast;
import static com.midanor.dtuser.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtuser.activity.AuthIdentityActivity;
import com.midanor.dtuser.activity.GetBindMailCodeActivity;
import com.midanor.dtuser.activity.LegalIdAuthActivity;
import com.midanor.dtuser.activity.LegalPersonEncryptedActivity;
import com.midanor.dtuser.activity.SetNameActivity;
import com.midanor.dtuser.activity.SetNicknameActivity;
import com.midanor.dtuser.activity.VerifyPhoneActivity;
import com.midanor.testing.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The profile screens' own checks: a bad ID number, e-mail address, phone number, login name or
 * nickname, and a security question left out, each give the screen's message and send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileInputChecksTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        SharedPreferencesUtil.putString("access_token", "some-token");
    }

    @After
    public void tearDown() throws Exception {
        UserScreens.finishRequests();
    }

    @Test
    public void idCardFormsWantAValidIdNumber() throws Exception {
        AuthIdentityActivity person = Robolectric.buildActivity(AuthIdentityActivity.class).setup().get();
        type(person, R.id.et_user_name, "张三");
        // Eighteen characters in the ID-number layout; the assertion below expects the check digit
        // to fail.
        type(person, R.id.et_user_identity, "410105199001011235");
        person.findViewById(R.id.rl_user_sex).performClick();
        // The sex chooser's entries carry the ids tv_photo and tv_album, so choose picks by those
        // ids; tv_photo sets the value asserted next.
        choose(R.id.tv_photo);
        assertEquals("男", ((TextView) person.findViewById(R.id.tv_user_sex)).getText().toString());
        person.findViewById(R.id.rl_user_nation).performClick();
        // pick takes the entry's text and then the text of the button that confirms it.
        pick("回族", "完成");
        assertEquals("回族", ((TextView) person.findViewById(R.id.tv_user_nation)).getText().toString());
        press(person, R.id.btn_identity_next);
        // Every field is filled, so the ID number is the only check left to fail.
        assertEquals("the check digit is wrong", "请输入正确的身份证号", toast());

        LegalIdAuthActivity legal = Robolectric.buildActivity(LegalIdAuthActivity.class).setup().get();
        legal.findViewById(R.id.rl_legal_type).performClick();
        pick("事业单位法人", "完成");
        type(legal, R.id.et_legal_company_name, "某某公司");
        type(legal, R.id.et_legal_credit_number, "91410100MA0000000X");
        type(legal, R.id.et_legal_name, "李四");
        legal.findViewById(R.id.rl_legal_gender).performClick();
        choose(R.id.tv_album);
        legal.findViewById(R.id.rl_legal_nation).performClick();
        pick("汉族", "完成");
        // Seventeen characters, one short of an ID number; the legal form's message is worded a
        // little differently from the personal form's.
        type(legal, R.id.et_legal_id_code, "41010519900101123");
        press(legal, R.id.tv_legal_auth);
        assertEquals("请输入正确的身份证号码", toast());
        settle();
        assertEquals("nothing was sent", "请输入正确的身份证号码", toast());
    }

    @Test
    public void emailPhoneNameAndNicknameAreChecked() throws Exception {
        GetBindMailCodeActivity mail = Robolectric.buildActivity(GetBindMailCodeActivity.class).setup().get();
        type(mail, R.id.et_mail, "someone@");
        // An address with nothing after the @ leaves the next button disabled, so this screen
        // checks while the user types rather than on the press.
        assertFalse("no code for a bad address", mail.findViewById(R.id.tv_next).isEnabled());

        // Both extras hold the same number, so only the typed original phone is tested.
        Intent phoneIntent = new Intent().putExtra("userPhone", "13800000000").putExtra("originalPhone", "13800000000");
        VerifyPhoneActivity phone = Robolectric.buildActivity(VerifyPhoneActivity.class, phoneIntent).setup().get();
        type(phone, R.id.et_input_original_phone, "1380000");
        press(phone, R.id.tv_next);
        // Seven digits fail the phone format check before any request.
        assertEquals("请输入正确的手机号码", toast());

        SetNameActivity name = Robolectric.buildActivity(SetNameActivity.class).setup().get();
        // The name starts with a digit, which the name format rejects.
        type(name, R.id.et_input_name, "1abc");
        press(name, R.id.btn_next);
        assertEquals("请输入正确格式的用户名", toast());

        SetNicknameActivity nickname = Robolectric.buildActivity(SetNicknameActivity.class).setup().get();
        // Thirty-three characters, one over the 32 the message allows.
        type(nickname, R.id.et_input_name, "123456789012345678901234567890123");
        press(nickname, R.id.btn_next);
        assertEquals("请输入1~32位字符", toast());
        settle();
        assertEquals("nothing was sent", "请输入1~32位字符", toast());
    }

    @Test
    public void securityQuestionsAreAskedForInOrder() throws Exception {
        LegalPersonEncryptedActivity questions = Robolectric.buildActivity(LegalPersonEncryptedActivity.class).setup().get();
        // Nothing is chosen, so the first question is asked for first.
        press(questions, R.id.tv_next);
        assertEquals("请选择第一个问题", toast());
        ((TextView) questions.findViewById(R.id.tv_question_one)).setText("您的出生地是？");
        // The first question's text is set directly rather than picked, which moves the check on
        // to its missing answer.
        press(questions, R.id.tv_next);
        assertEquals("请输入第一个问题的答案", toast());
    }
}
