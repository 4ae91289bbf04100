package com.midanor.dtbase.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.Demeter;
import com.midanor.dtbase.R;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtweex.module.DtNavModule;
import com.midanor.statistics.DtStatistic;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * The application: the state the modules share while the app runs, set up at start.
 */
public class App extends Application {

    /** The port of the monitoring agent's collector on the server-address host. */
    public static final int APM_COLLECTOR_PORT = 8060;

    public static App sInstance;
    public static Context sContext;
    /** The screen that opened a service before log-in, to go on with it afterwards. */
    public static Context sAppContext;
    /** This device's push id, sent with the push registration. */
    public static String sDeviceId;

    /** Where a real-name authentication started: a web page, another app, a quick-access entry. */
    public static boolean sAuthFromHybird;
    public static boolean sAuthFromOtherApp;
    public static boolean sIsQuickAccess;
    /** A service was opened from the app and waits for the log-in. */
    public static boolean sIsFromApp;
    public static boolean sRegisterSuccess;
    public static boolean sIsCitycodeChanged;

    /** Status-bar modes of the Home and Mine tabs. */
    public static boolean sHomeLightMode;
    public static boolean sMineLightMode;

    /** Tabs that MainActivity opens on its next resume. */
    public static boolean sToPeopleFragment;
    public static boolean sToNewsFragment;
    public static boolean sToSubjectFragment;
    public static boolean sOtherAppToHomeFragment;
    public static boolean sOtherAppToPeopleFragment;
    public static boolean sOtherAppToFindFragment;
    public static boolean sOtherAppToMineFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = getApplicationContext();
        String host = serverHost();
        DataRepository.init(this, "http://" + host,
                SharedPreferencesUtil.getString("weather_ip", DataRepository.DEFAULT_WEATHER_IP), databaseName());

        // statistics: the collector listens on port 8070 of the server-address setting's host
        DtStatistic.Companion.initialize(this, getPackageName(),
                SharedPreferencesUtil.getString("user_id", null),
                "http://" + host + ":8070");
        startMonitoringAgent(host);
        startWeex();
    }

    /** The Weex engine that WXMainActivity and WXServiceFragment render with, and the pages' navigation module. */
    private void startWeex() {
        WXSDKEngine.initialize(this, new InitConfig.Builder().build());
        try {
            WXSDKEngine.registerModule("dtNav", DtNavModule.class);
        } catch (WXException e) {
            Log.e("App", "cannot register the Weex module dtNav", e);
        }
    }

    /**
     * The server-address setting: the host of the server environment chosen in settings (the
     * "ip" preference), by default the first of R.array.ip.
     */
    public String serverHost() {
        return SharedPreferencesUtil.getString("ip", getResources().getStringArray(R.array.ip)[0]);
    }

    /** Opens the local store of the user now logged in (or of the guest), after a log-in or out. */
    public void setDatabase() {
        DataRepository.setDatabase(this, databaseName());
    }

    private static String databaseName() {
        return "hngovernment-" + SharedPreferencesUtil.getString("user_id", "guest") + ".db";
    }

    /**
     * Starts the monitoring agent. It reports to the collector on the server-address host at port
     * 8060, without SSL.
     */
    private void startMonitoringAgent(String host) {
        String collector = host + ":" + APM_COLLECTOR_PORT;
        Demeter.withApplicationKey(getPackageName())
                .usingCollectorAddress(collector)
                .usingWebCollectorAddress(collector)
                .usingSsl(false)
                .start(this);
    }
}
