/*
 * Works against the static repositories and the DAO session that the app set up at start,
 * switching their server addresses per test and restoring them afterwards. Each test clears the
 * cache table, sends one request with a recording callback and checks what arrived synchronously.
 * It then runs the main looper through awaitResults until the expected number of answers has come.
 * Every address change is followed by forgetRetrofits, in useAddresses and again after each test,
 * so no client built for an earlier address serves the next request.
 */
package com.midanor.dtdataengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtdataengine.bean.UserCardInfo;
import com.midanor.dtdataengine.bean.WeatherInfo;
import com.midanor.dtdataengine.body.Token;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.greendao.CacheDataDao;
import com.midanor.dtdataengine.utils.RetrofitUtil;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubServer;
import com.midanor.testing.TestApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the repositories rest on: a cacheable request answers first from the local store,
 * then from the network; transport failures reach onFetchFail as the repository's fixed text;
 * the weather service is reached at its address setting.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryRulesTest {
    /** Loopback, but nothing listens there: every request fails in transport. */
    private static final String NO_SERVER = "http://127.0.0.2";

    /**
     * The addresses the app set, saved before each test so restoreAddresses can put them back.
     */
    private String mDefaultIP;
    private String mWeatherIP;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // App has set the data layer up at start, with its address settings on this machine
        mDefaultIP = DataRepository.sDefaultIP;
        mWeatherIP = DataRepository.sWeatherIP;
        // Each test starts with an empty cache, so a cached answer can come only from what that
        // test stores or fetches itself.
        DataRepository.sDaoSession.getCacheDataDao().deleteAll();
    }

    @After
    public void restoreAddresses() throws Exception {
        DataRepository.sDefaultIP = mDefaultIP;
        DataRepository.sWeatherIP = mWeatherIP;
        // Without this, clients built for a test's addresses would stay in RetrofitUtil's static
        // fields for the next test.
        forgetRetrofits();
    }

    @Test
    public void aCachingCallReachesTheSettingsServerAndTheNextAnswersFirstFromTheStore() throws Exception {
        // the way ExhibitionController asks for the home banners, at the address App set up
        assertEquals("http://" + TestApp.SERVER_HOST, DataRepository.sDefaultIP);
        List<Object> first = new ArrayList<>();
        DataRepository.sRemoteBusinessDataRepository.fetchBannerData(
                new ParamInfo<>(true, record(first, BannerInfo.class), "BannerData"), "410100");
        // With the store empty, nothing is delivered synchronously; the first answer is the
        // server's.
        assertEquals("nothing cached yet", 0, first.size());
        awaitResults(first, 1);
        BannerInfo fromServer = (BannerInfo) first.get(0);
        assertTrue(fromServer.getData().size() > 0);

        List<Object> second = new ArrayList<>();
        DataRepository.sRemoteBusinessDataRepository.fetchBannerData(
                new ParamInfo<>(true, record(second, BannerInfo.class), "BannerData"), "410100");
        // The first call cached its reply under BannerData, so this one gets it at once; the
        // network reply still follows, making 2 in all.
        assertEquals("the store answers before the request returns", 1, second.size());
        assertEquals(fromServer.getData().get(0).getImgUrl(), ((BannerInfo) second.get(0)).getData().get(0).getImgUrl());
        awaitResults(second, 2);
    }

    @Test
    public void cachedReplyAnswersFirstAndAFailedRefreshKeepsIt() throws Exception {
        String cached = "{\"success\":true,\"data\":[{\"contentTitle\":\"春节\",\"imgUrl\":\"a.png\",\"url\":\"u\"}]}";
        DataRepository.sDaoSession.insertOrReplace(new CacheData("BannerData", cached));
        // Both addresses point where nothing listens, so the refresh must fail in transport.
        useAddresses(NO_SERVER, NO_SERVER);
        List<Object> results = new ArrayList<>();

        DataRepository.sRemoteBusinessDataRepository.fetchBannerData(
                new ParamInfo<>(true, record(results, BannerInfo.class), "BannerData"), "410100");

        assertEquals("the cached reply comes before the request returns", 1, results.size());
        assertEquals("春节", ((BannerInfo) results.get(0)).getData().get(0).getContentTitle());
        awaitResults(results, 2);
        // The failure arrives second, as an ErrorMessage with the repository's fixed text, and the
        // stored entry is left exactly as it was.
        assertEquals("网络异常，请先检查网络。", ((ErrorMessage) results.get(1)).getErrorDetail());
        assertEquals(cached, DataRepository.sDaoSession.getCacheDataDao().queryBuilder()
                .where(CacheDataDao.Properties.Id.eq("BannerData")).build().unique().getData());
    }

    @Test
    public void withoutCachingOnlyTheNetworkAnswers() throws Exception {
        // An entry exists under UserCard, but the false flag in ParamInfo skips the store, so
        // nothing arrives synchronously and the only answer is the transport failure.
        DataRepository.sDaoSession.insertOrReplace(new CacheData("UserCard", "{\"success\":true,\"data\":[]}"));
        useAddresses(NO_SERVER, NO_SERVER);
        List<Object> results = new ArrayList<>();

        DataRepository.sRemoteCardDataRepository.fetchUserCardList(new Token("t"),
                new ParamInfo<>(false, record(results, UserCardInfo.class), "UserCard"));

        assertEquals(0, results.size());
        awaitResults(results, 1);
        assertEquals("网络开了个小差~请检查网络设置", ((ErrorMessage) results.get(0)).getErrorDetail());
    }

    @Test
    public void weatherIsAskedAtTheWeatherSetting() throws Exception {
        // Only the weather address reaches the stub server, on port 8090, so a success shows the
        // weather call uses sWeatherIP and not sDefaultIP.
        useAddresses(NO_SERVER, StubServer.HOST + ":8090");
        List<Object> results = new ArrayList<>();

        DataRepository.sRemoteBusinessDataRepository.fetchWeatherData(record(results, WeatherInfo.class), "郑州市");

        awaitResults(results, 1);
        assertTrue("the stub server answered, not a transport failure",
                !(results.get(0) instanceof ErrorMessage));
    }

    /**
     * All answers go into one list in arrival order, data and failures alike; a failure must carry
     * a non-null ErrorMessage.
     */
    private static <T> IRequestCallback<T> record(final List<Object> results, Class<T> type) {
        return new IRequestCallback<T>() {
            @Override
            public void onFetchSuccess(T data) {
                // A placeholder keeps a null success counted, so awaitResults still sees it.
                results.add(data == null ? "null reply" : data);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                assertNotNull(errorMessage);
                results.add(errorMessage);
            }
        };
    }

    /** Replies are posted to the main looper; runs it until count results are in. */
    private static void awaitResults(List<Object> results, int count) throws InterruptedException {
        // The wait stops at count or more; the equality check then catches an extra answer that
        // came in the same run.
        MainThread.await(count + " results", () -> results.size() >= count);
        assertEquals(count, results.size());
    }

    private static void useAddresses(String defaultIP, String weatherIP) throws Exception {
        DataRepository.sDefaultIP = defaultIP;
        DataRepository.sWeatherIP = weatherIP;
        forgetRetrofits();
    }

    /** RetrofitUtil builds each client once from the addresses: drop them so the next call rebuilds. */
    private static void forgetRetrofits() throws Exception {
        // Fields are matched by type, not by name, so every static Retrofit field is cleared and
        // fields of other types are left alone.
        for (Field field : RetrofitUtil.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == retrofit2.Retrofit.class) {
                // setAccessible lets the write go through whatever the field's access modifier.
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
