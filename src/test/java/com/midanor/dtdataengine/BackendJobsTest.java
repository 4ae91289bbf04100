package com.midanor.dtdataengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.FeedbackInfo;
import com.midanor.dtdataengine.bean.FirstStepRegistrationInfo;
import com.midanor.dtdataengine.bean.LegalCreditInfo;
import com.midanor.dtdataengine.bean.LegalLoginInfo;
import com.midanor.dtdataengine.bean.LegalPersonalInfo;
import com.midanor.dtdataengine.bean.LoginInfo;
import com.midanor.dtdataengine.bean.NewsCollectionInfo;
import com.midanor.dtdataengine.bean.OfficeListInfo;
import com.midanor.dtdataengine.bean.PointInfo;
import com.midanor.dtdataengine.bean.RefreshToken;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtdataengine.bean.UserInfo;
import com.midanor.dtdataengine.bean.VerificationCodeInfo;
import com.midanor.dtdataengine.bean.WeatherInfo;
import com.midanor.dtdataengine.body.Apas;
import com.midanor.dtdataengine.body.AuthIdentity;
import com.midanor.dtdataengine.body.CollectionItem;
import com.midanor.dtdataengine.body.CollectionList;
import com.midanor.dtdataengine.body.EditPwd;
import com.midanor.dtdataengine.body.EditUserInfo;
import com.midanor.dtdataengine.body.FirstStepRegistration;
import com.midanor.dtdataengine.body.ForgotVerificationCode;
import com.midanor.dtdataengine.body.LegalCreditBody;
import com.midanor.dtdataengine.body.ResetPwd;
import com.midanor.dtdataengine.body.SecondStepRegistration;
import com.midanor.dtdataengine.body.SendMessage;
import com.midanor.dtdataengine.body.SetAvatar;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.body.UserLogin;
import com.midanor.dtdataengine.body.VerificationCode;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubServer;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's server jobs through its own repositories, as App sets them up, against the stub
 * server: each reply carries the server's state, and a wrong input gets the server's error text.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    private static final String PASSWORD = "Abc12345";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void homeAndTabs() throws Exception {
        String token = login(register(1), PASSWORD).getData().getToken();
        ServiceInfo home = ok((IRequestCallback<ServiceInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .fetchAllServiceData(new ParamInfo<>(false, cb, "ServiceData"), "410100", "SHOUYE", token));
        assertTrue("Zhengzhou's own service is on its home page", home.getData().stream()
                .anyMatch(g -> g.getExhibitionService().stream().anyMatch(x -> "水费缴纳".equals(x.getServiceName()))));

        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteSubscribeDataRepository
                .addSubscribeService(token, "13", "", cb));
        SubscribeExhibitionInfoWithMore mine = ok((IRequestCallback<SubscribeExhibitionInfoWithMore> cb) ->
                DataRepository.sRemoteSubscribeDataRepository.getSubscribeServiceWithMore(token, "410100", cb));
        assertEquals(13, mine.getData().getData().get(mine.getData().getData().size() - 1).getServiceId());
        SubscribeExhibitionInfo luoyang = ok((IRequestCallback<SubscribeExhibitionInfo> cb) ->
                DataRepository.sRemoteSubscribeDataRepository.getSubscribeService(token, "410300", cb));
        assertTrue("not offered in Luoyang", luoyang.getData().stream().noneMatch(x -> x.getServiceId() == 13));
        assertEquals("已订阅该服务", failure((IRequestCallback<CommonInfo> cb) -> DataRepository
                .sRemoteSubscribeDataRepository.addSubscribeService(token, "13", "", cb)));

        assertEquals(0.0, ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .getUnreadMessageNum(token, cb)).getData());
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .sendMessage(new SendMessage(token, "completeRegister"), cb));
        assertEquals(1.0, ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .getUnreadMessageNum(token, cb)).getData());

        assertEquals(5, ok((IRequestCallback<PointInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .addEntrySign(token, cb)).getPointData().getPoint());
        assertEquals("今日已签到", failure((IRequestCallback<PointInfo> cb) -> DataRepository
                .sRemoteBusinessDataRepository.addEntrySign(token, cb)));

        WeatherInfo weather = ok((IRequestCallback<WeatherInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .fetchWeatherData(cb, "洛阳市"));
        assertEquals(1000, weather.getStatus());
    }

    @Test
    public void accounts() throws Exception {
        String mobile = newMobile();
        sendRegistrationCode(mobile, 1);
        String wrongCode = wrong(code(mobile));
        assertEquals("验证码错误", failure((IRequestCallback<FirstStepRegistrationInfo> cb) ->
                DataRepository.sRemoteUserDataRepository.verifyOfFirstStepRegistration(
                        new FirstStepRegistration(mobile, wrongCode), cb)));
        finishRegistration(mobile, 1);
        assertEquals("用户名或密码错误", failure((IRequestCallback<LoginInfo> cb) ->
                DataRepository.sRemoteUserDataRepository.login(userLogin(mobile, "Wrong123"), cb)));

        LoginInfo session = login(mobile, PASSWORD);
        String token = session.getData().getToken();
        UserInfo info = ok((IRequestCallback<UserInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getUserInfo(new Token(token), new ParamInfo<>(false, cb, "UserInfo")));
        assertEquals(mobile, info.getData().getOriginalPhone());
        assertEquals("1", info.getData().getAuthlevel());

        assertEquals("原密码错误", failure((IRequestCallback<CommonInfo> cb) -> DataRepository
                .sRemoteUserDataRepository.editPwd(new EditPwd(token, "Wrong123", "Newpass123"), cb)));
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .editPwd(new EditPwd(token, PASSWORD, "Newpass123"), cb));
        login(mobile, "Newpass123");

        ForgotVerificationCode forgot = new ForgotVerificationCode(mobile);
        forgot.setType(1);
        ok((IRequestCallback<VerificationCodeInfo> cb) ->
                DataRepository.sRemoteUserDataRepository.getForgotVerificationCode(forgot, cb));
        ResetPwd reset = new ResetPwd();
        reset.setMobile(mobile);
        reset.setCaptcha(code(mobile));
        reset.setPasswd("Reset1234");
        reset.setPasswdConfirm("Reset1234");
        reset.setType(1);
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository.resetPassword(reset, cb));
        LoginInfo again = login(mobile, "Reset1234");
        RefreshToken refresh = new RefreshToken(again.getData().getRefreshToken());
        assertEquals(0, ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .checkRefreshToken(refresh, cb)).getResultCode());
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .loginOut(new Token(again.getData().getToken()), cb));
        assertEquals("the refresh token of an ended session", 100, ok((IRequestCallback<CommonInfo> cb) ->
                DataRepository.sRemoteUserDataRepository.checkRefreshToken(refresh, cb)).getResultCode());
        failure((IRequestCallback<UserInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getUserInfo(new Token(again.getData().getToken()), new ParamInfo<>(false, cb, "UserInfo")));
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("a token the server no longer accepts opens the log-in screen",
                "com.midanor.dtuser.activity.LoginActivity", next.getComponent().getClassName());

        String legalToken = ok((IRequestCallback<LegalLoginInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .legalPersonLogin(userLogin("13900000001", PASSWORD), cb)).getData().getToken();
        LegalPersonalInfo company = ok((IRequestCallback<LegalPersonalInfo> cb) -> DataRepository
                .sRemoteUserDataRepository.getLegalPersonInfo(new Token(legalToken), new ParamInfo<>(false, cb, "legal_info")));
        assertEquals("河南中原数字科技有限公司", company.getData().getEnterpriseName());
        String personal = login(mobile, "Reset1234").getData().getToken();
        assertEquals("该功能仅限法人用户使用", failure((IRequestCallback<LegalPersonalInfo> cb) -> DataRepository
                .sRemoteUserDataRepository.getLegalPersonInfo(new Token(personal), new ParamInfo<>(false, cb, "legal_info"))));
    }

    @Test
    public void everythingElse() throws Exception {
        LoginInfo session = login(register(1), PASSWORD);
        String token = session.getData().getToken();
        EditUserInfo nickname = new EditUserInfo();
        nickname.setToken(token);
        nickname.setDisplayName("小豫");
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository.setNickname(nickname, cb));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};
        MultipartBody avatarForm = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("imgsfile",
                "a.png", RequestBody.create(MediaType.parse("image/png"), png)).build();
        String image = (String) ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .uploadImg(avatarForm, cb)).getData();
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .updateAvatar(new SetAvatar(token, image), cb));

        AuthIdentity identity = new AuthIdentity();
        identity.setToken(token);
        identity.setRealName("王小豫");
        identity.setIdCode("410105199001011230");
        identity.setGender("0");
        identity.setNation("汉族");
        assertEquals("身份证号码不正确", failure((IRequestCallback<CommonInfo> cb) -> DataRepository
                .sRemoteUserDataRepository.authIdentity(identity, cb)));
        identity.setIdCode(idNumber("41010519900101" + String.format("%03d", 2 * new Random().nextInt(500) + 1)));
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository.authIdentity(identity, cb));
        UserInfo info = ok((IRequestCallback<UserInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getUserInfo(new Token(token), new ParamInfo<>(false, cb, "UserInfo")));
        assertEquals("小豫", info.getData().getNickName());
        assertEquals(image, info.getData().getHeadpicture());
        assertEquals("2", info.getData().getAuthlevel());

        CollectionItem article = new CollectionItem(StubServer.HOST + ":8003/h5/news/4", "1", "医保", "政策解读");
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository.addCollection(article, token, cb));
        assertEquals("已收藏", failure((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .addCollection(article, token, cb)));
        CollectionList news = new CollectionList();
        news.setType(1);
        news.setPageNo(1);
        news.setPageSize(10);
        NewsCollectionInfo collected = ok((IRequestCallback<NewsCollectionInfo> cb) -> DataRepository
                .sRemoteUserDataRepository.fetchNewsCollection(news, token, new ParamInfo<>(false, cb, "CollectionData")));
        assertEquals("图解：2024年城乡居民医保缴费标准", collected.getData().getData().get(0).getData().getTitle());

        MultipartBody feedback = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", "a.png", RequestBody.create(MediaType.parse("image"), png))
                .addFormDataPart("city", "410100").addFormDataPart("content", "希望增加公交查询").addFormDataPart("type", "意见反馈").build();
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .addFeedback(new ParamInfo<>(false, cb, null), token, feedback));
        FeedbackInfo mine = ok((IRequestCallback<FeedbackInfo> cb) -> DataRepository.sRemoteBusinessDataRepository
                .getFeedback(new ParamInfo<>(false, cb, "feedback"), token, session.getData().getUserid(), 1, 10));
        assertEquals("希望增加公交查询", mine.getData().getFeedbackDoList().get(0).getContent());

        String seeded = login("13800000001", PASSWORD).getData().getToken();
        OfficeListInfo inProgress = ok((IRequestCallback<OfficeListInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getMyOfficeList(new Apas("", 0, 1, 10, 1, "", ""), seeded, cb));
        assertTrue(inProgress.getData().stream().noneMatch(o -> "办结".equals(o.getHandleState())));
        Object noMore = await((IRequestCallback<OfficeListInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getMyOfficeList(new Apas("", 0, 1, 10, 2, "", ""), seeded, cb));
        assertEquals("no more pages", 4, ((ErrorMessage) noMore).getResultCode());

        LegalCreditBody query = new LegalCreditBody();
        query.setQymc("洛阳老城餐饮管理有限公司");
        LegalCreditInfo credit = ok((IRequestCallback<LegalCreditInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getLegalCreditInfo(query, new ParamInfo<>(false, cb, "legalCreditInfo")));
        assertEquals(1, credit.getData().getHeimdsl());
        query.setQymc("不存在的公司");
        assertEquals("未查询到该企业信用信息", failure((IRequestCallback<LegalCreditInfo> cb) -> DataRepository
                .sRemoteUserDataRepository.getLegalCreditInfo(query, new ParamInfo<>(false, cb, "legalCreditInfo"))));
    }

    // ---- helpers: a new account, codes read back from the server, waiting on the callback ----

    static String newMobile() {
        return "137" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    /** Registers a new account of the kind (1 personal, 2 legal) as the app does; answers its phone. */
    static String register(int type) throws Exception {
        String mobile = newMobile();
        sendRegistrationCode(mobile, type);
        finishRegistration(mobile, type);
        return mobile;
    }

    static void sendRegistrationCode(String mobile, int type) {
        VerificationCode body = new VerificationCode(mobile);
        body.setType(type);
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .getRegistrationVerificationCode(body, cb));
    }

    static void finishRegistration(String mobile, int type) throws Exception {
        String code = code(mobile);
        FirstStepRegistration first = new FirstStepRegistration(mobile, code);
        first.setType(type);
        ok((IRequestCallback<FirstStepRegistrationInfo> cb) ->
                DataRepository.sRemoteUserDataRepository.verifyOfFirstStepRegistration(first, cb));
        SecondStepRegistration second = new SecondStepRegistration();
        second.setMobile(mobile);
        second.setCaptcha(code);
        second.setPasswd(PASSWORD);
        second.setPasswdConfirm(PASSWORD);
        second.setType(type);
        ok((IRequestCallback<CommonInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .verifyOfSecondStepRegistration(second, cb));
    }

    static UserLogin userLogin(String name, String password) {
        UserLogin login = new UserLogin();
        login.setLoginname(name);
        login.setPassword(password);
        return login;
    }

    static LoginInfo login(String mobile, String password) {
        return ok((IRequestCallback<LoginInfo> cb) -> DataRepository.sRemoteUserDataRepository
                .login(userLogin(mobile, password), cb));
    }

    /** The latest code the server sent to a phone or mailbox (its read-back route). */
    static String code(String target) throws Exception {
        URL url = new URL(StubServer.HOST + ":8006/test/codes?" + (target.contains("@") ? "email=" : "mobile=") + target);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("codes").get(0)
                    .getAsJsonObject().get("code").getAsString();
        }
    }

    /** A valid ID number: the 17 digits and their check digit. */
    static String idNumber(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** The reply of a call that must succeed. */
    @SuppressWarnings("unchecked")
    static <T> T ok(Consumer<IRequestCallback<T>> call) {
        Object result = await(call);
        if (result instanceof ErrorMessage) {
            fail("server refused: " + ((ErrorMessage) result).getErrorDetail());
        }
        return (T) result;
    }

    /** The error text of a call that must fail. */
    static <T> String failure(Consumer<IRequestCallback<T>> call) {
        Object result = await(call);
        assertTrue("expected a failure, got " + result, result instanceof ErrorMessage);
        return ((ErrorMessage) result).getErrorDetail();
    }

    /** Replies are posted to the main looper: runs it until the callback answers (MainThread.await). */
    static <T> Object await(Consumer<IRequestCallback<T>> call) {
        Object[] result = new Object[1];
        call.accept(new IRequestCallback<T>() {
            @Override
            public void onFetchSuccess(T data) {
                result[0] = data;
                assertNotNull(data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                result[0] = errorMessage;
            }
        });
        try {
            MainThread.await("the callback's answer", () -> result[0] != null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
