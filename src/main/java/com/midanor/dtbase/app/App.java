package com.midanor.dtbase.app;

import android.app.Application;
import android.content.Context;

import com.callaria.apm.mobile.agent.android.Demeter;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.statistics.DtStatistic;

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

        // statistics: the collector listens on port 8070 of the server-address setting's host
        DtStatistic.Companion.initialize(this, getPackageName(),
                SharedPreferencesUtil.getString("user_id", null),
                "http://" + SharedPreferencesUtil.getString("ip", "") + ":8070");
        startMonitoringAgent();
    }

    /**
     * Starts the monitoring agent. It reports to the collector on the server-address host (the
     * "ip" setting) at port 8060, without SSL; with no address set it is not started.
     */
    private void startMonitoringAgent() {
        String host = SharedPreferencesUtil.getString("ip", null);
        if (host != null) {
            String collector = host + ":" + APM_COLLECTOR_PORT;
            Demeter.withApplicationKey(getPackageName())
                    .usingCollectorAddress(collector)
                    .usingWebCollectorAddress(collector)
                    .usingSsl(false)
                    .start(this);
        }
    }
}
