package com.midanor.testing;

import android.content.Context;

import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.SharedPreferencesUtil;

/**
 * The app as tests run it: the real App, started with its address settings pointed at this
 * machine, where stubs/server listens (robolectric.properties names this class).
 */
public class TestApp extends App {

    public static final String SERVER_HOST = "127.0.0.1";
    public static final String WEATHER_ADDRESS = "http://127.0.0.1:8090";

    @Override
    public void onCreate() {
        getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("ip", SERVER_HOST)
                .putString("weather_ip", WEATHER_ADDRESS)
                .commit();
        super.onCreate();
    }
}
