package com.midanor.testing;

import android.content.Context;

import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.statistics.DtStatistic;
import com.midanor.statistics.db.BaseDaoImpl;
import com.midanor.statistics.db.DbHelper;

import java.lang.reflect.Field;

/**
 * The app as tests run it: the real App, started with its address settings pointed at this
 * machine, where stubs/server listens (robolectric.properties names this class).
 */
public class TestApp extends App {

    public static final String SERVER_HOST = "127.0.0.1";
    public static final String WEATHER_ADDRESS = "http://127.0.0.1:8090";
    /** AskPayActivity's page, on this machine. */
    public static final String PAY_ADDRESS = "http://127.0.0.1:8088/pay/";

    @Override
    public void onCreate() {
        getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("ip", SERVER_HOST)
                .putString("weather_ip", WEATHER_ADDRESS)
                .putString("pay_url", PAY_ADDRESS)
                .commit();
        startProcessWideStateOver();
        super.onCreate();
    }

    /**
     * Each test has its own App, as if the process had started again, but some singletons outlive
     * it: DtStatistic, its store and database helper keep the first App they were given, and the
     * agent's cache of open screens fills up with the screens earlier tests never closed (it stops
     * at 100). Start them over, so that this test's App starts as a new process does.
     */
    private static void startProcessWideStateOver() {
        try {
            for (Class<?> c : new Class<?>[] {DtStatistic.class, BaseDaoImpl.class, DbHelper.class,
                    OperationInfoCache.class}) {
                Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Tools.mToast = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
