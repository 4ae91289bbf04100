/*
 * Android agent core that ties device, session and harvest modules together. The constructor reads
 * the app version, label, display size and a device id into a SessionReport, can install a default
 * TLS socket factory, and registers for foreground and background events. start() initializes
 * modules and begins harvesting once per cycle, guarded by the started flag, and setEnabled tears
 * that cycle down. onForeground and onBackground drive the cycles until stop() marks the agent
 * permanently disabled and swaps in the no-op agent.
 */
package com.callaria.apm.mobile.agent.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.MonitorEvent;
import com.callaria.apm.mobile.agent.android.beans.config.ConfigInfo;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvHeader;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvMetric;
import com.callaria.apm.mobile.agent.android.beans.identify.IdentifyResult;
import com.callaria.apm.mobile.agent.android.beans.identify.IdentifyBean;
import com.callaria.apm.mobile.agent.android.beans.identify.IdentifyEntry;
import com.callaria.apm.mobile.agent.android.beans.session.SessionDetails;
import com.callaria.apm.mobile.agent.android.beans.session.SessionRef;
import com.callaria.apm.mobile.agent.android.beans.session.SessionReport;
import com.callaria.apm.mobile.agent.android.beans.user.UserInfo2;
import com.callaria.apm.mobile.agent.android.beans.user.UserReport;
import com.callaria.apm.mobile.agent.android.beans.user.UserAttributes;
import com.callaria.apm.mobile.agent.android.burialpoint.FloatWindowManager;
import com.callaria.apm.mobile.agent.android.burialpoint.FloatWindowService;
import com.callaria.apm.mobile.agent.android.errors.AnrReporter;
import com.callaria.apm.mobile.agent.android.errors.CrashHandler;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.tracing.TraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.Base64Codec;
import com.callaria.apm.mobile.agent.android.util.Codec;
import com.callaria.apm.mobile.agent.android.util.ComponentCallbacksListener;
import com.callaria.apm.mobile.agent.android.util.DeviceUtils;
import com.callaria.apm.mobile.agent.android.util.HttpHelper;
import com.callaria.apm.mobile.agent.android.util.NetworkUtil;
import com.callaria.apm.mobile.agent.android.util.OSType;
import com.callaria.apm.mobile.agent.android.util.Persistence;
import com.callaria.apm.mobile.agent.android.util.StorageStats;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class AndroidAgentImpl implements com.callaria.apm.mobile.agent.android.background.MonitorListener, AgentCore {
    /**
     * start swaps this flag from false to true and setEnabled swaps it from true to false, both
     * with compareAndSet. Repeated or concurrent calls therefore run initialization and teardown
     * at most once per cycle.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final Lock lock = new ReentrantLock();
    private static final Logger2 logger = LoggerFactory.getLogger();
    private final Codec dataStore = new Base64Codec();
    /**
     * Null until the first isDebug call, which fills it from DeviceUtils.isRooted(); later calls
     * reuse that value.
     */
    Boolean locationEnabled;
    private long startTime;
    final Context context;
    private String country = "中国";
    private String carrier = "-";
    private String model = "-";
    private String osVersion = "-";
    private final AgentConfig config;
    private Intent floatWindowIntent;
    private static final float MILLIS_PER_SECOND = 1000.0f;
    /**
     * Built once by collectSessionInfo during construction; getSession hands this same object to
     * HarvestManager.
     */
    private SessionReport sessionInfo;
    /**
     * Comes from DeviceUtils.getDeviceId2, or is a random UUID when that returns null. It is
     * reused as the session header id, the session userId and the value of getAppKey.
     */
    private String deviceId;

    private LocationListener locationListener;

    /**
     * volatile so that a stop() on one thread is seen by onForeground on another, which then no
     * longer restarts the agent.
     */
    private volatile boolean permanentlyDisabled;

    /**
     * The context is normalised first because collectSessionInfo reads the package manager and the
     * window service from it. Construction fails with AgentException2 when no app version can be
     * found.
     */
    public AndroidAgentImpl(Context ctx, AgentConfig config) throws AgentException2 {
        this.context = toApplicationContext(ctx);
        this.config = config;
        // Overwrites any earlier language with the default locale string, e.g. "en_US"; buildUrl
        // later sends it as the lang parameter.
        config.setLanguage(Locale.getDefault().toString());
        collectSessionInfo();
        if (isRunning()) {
            TraceMachine.shutdwon();
            UserTraceMachine.shutdwon();
            throw new AgentException("Agent has been disabled.");
        }
        if (config.isUseSsl()) {
            // Replaces the default socket factory for every HttpsURLConnection created afterwards
            // in the process, not only for the agent's own connections.
            installTls("TLSv1.2");
        }
        // Registers this instance so that app foreground and background events reach onForeground
        // and onBackground.
        ApplicationStateMonitor.getInstance().addApplicationStateListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            context.registerComponentCallbacks(new ComponentCallbacksListener());
        }
    }

    private static void installTls(String protocol) {
        try {
            SSLContext sslContext = SSLContext.getInstance(protocol);
            // Null key managers, trust managers and random source make the context use the
            // platform defaults. A failure only logs a warning and leaves the previous default
            // factory in place.
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            logger.warn(e.toString());
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    /**
     * Called from start() once per cycle. It registers the config and session with HarvestManager,
     * hooks ANR and crash handling, and records startTime. It then may start the float window,
     * loads any persisted config, and finally queues the user and identify records.
     */
    protected void initializeModules() {
        HarvestManager.addHarvestable(config);
        HarvestManager.setSession(getSession());
        AnrReporter.register(context);
        logger.info(MessageFormat.format("Demeter Agent v{0}", Agent.getVersion()));
        logger.debug(MessageFormat.format("Application token: {0}", config.getApplicationKey()));
        CrashHandler.init(config, context);
        startTime = System.currentTimeMillis();

        if (config.isFloatWindowEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later, drawing overlays needs a runtime grant; without it the
                // settings screen is opened and the float window service is not started from this
                // branch.
                if (!Settings.canDrawOverlays(context)) {
                    new AllowBackHandler(this, Looper.getMainLooper()).sendEmptyMessage(0);
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // Needed because startActivity is called here with an application context
                    // rather than an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    FloatWindowManager.setAgent(config);
                    floatWindowIntent = new Intent(context, FloatWindowService.class);
                    context.startService(floatWindowIntent);
                }
            } else {
                FloatWindowManager.setAgent(config);
                floatWindowIntent = new Intent(context, FloatWindowService.class);
                context.startService(floatWindowIntent);
            }
        }

        // Passing true schedules DeviceIdTask on the thread pool and leaves locationEnabled
        // untouched.
        collectLocation(true);

        ConfigInfo configInfo = ConfigInfo.getDefaultConfigInfo();
        // A stored "config" string is parsed over the defaults; with nothing stored,
        // HarvestManager gets the defaults as they are.
        String cfgValue = Persistence.load(Agent.getContext(), "config", null);
        if (cfgValue != null) {
            configInfo.parseData(cfgValue);
        }
        HarvestManager.configure(configInfo);

        sendUserAndIdentifyInfo();
    }

    /**
     * Queues a user record built from the profile and an identify record built from the identify
     * id, each only when that value is non-null; an empty profile map still produces a record.
     */
    private void sendUserAndIdentifyInfo() {
        if (config.getProfile() != null) {
            UserReport userInfo = new UserReport();
            userInfo.info = new UserInfo2();
            UserAttributes inner = new UserAttributes();
            inner.attributes = config.getProfile();
            userInfo.items.items.add(inner);
            HarvestManager.addHarvestable(userInfo);
        }

        if (config.getIdentifyId() != null) {
            IdentifyBean identifyInfo = new IdentifyBean();
            IdentifyEntry inner = new IdentifyEntry();
            inner.name = config.getIdentifyId();
            identifyInfo.result = new IdentifyResult();
            identifyInfo.items.entries.add(inner);
            HarvestManager.addHarvestable(identifyInfo);
        }
    }

    public void clearActivity() {
        ActivityHolder.getInstance().setActivity(null);
    }

    @Override
    public Context getContext() {
        return context.getApplicationContext();
    }

    @Override
    public AgentConfig getAgentInfo() {
        return config;
    }

    @Override
    public EnvInfo getEnvInfo() {
        // Builds a new snapshot on each call. Memory, disk and external-disk usage are each total
        // minus available; for example, 4000 total and 1500 available give 2500 used. Each
        // snapshot gets a fresh random UUID id, which error reports reference as envInfoId.
        EnvInfo envInfo = new EnvInfo();
        EnvMetric metric = new EnvMetric();

        metric.totalMemory = DeviceUtils.getTotalMemory();
        metric.usedMemory = metric.totalMemory - DeviceUtils.getAvailableMemory(context.getApplicationContext());
        metric.usedCpu = AgentUtils.roundFloat(DeviceUtils.getCpuUsage(), 4);

        StorageStats stats = DeviceUtils.getStorageStats(getContext());
        metric.totalDisk = stats.internalTotal;
        metric.usedDisk = metric.totalDisk - stats.internalAvailable;
        metric.totalExtDisk = stats.externalTotal;
        metric.usedExtDisk = metric.totalExtDisk - stats.externalAvailable;
        // Asks the currently registered agent, which is not necessarily this instance; true gives
        // 1, false gives 0.
        metric.subtypeCode = Agent.getImpl().isDebug() ? 1 : 0;
        metric.orientation = context.getResources().getConfiguration().orientation;
        metric.networkType = getNetworkType();
        envInfo.envInfos.items.add(metric);
        envInfo.agentHeader = new EnvHeader();
        envInfo.id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
        return envInfo;
    }

    /**
     * Runs from the constructor. A version set in the config wins; otherwise the manifest
     * versionName is used, and a missing version or an unknown package aborts construction with
     * AgentException2. If the app label cannot be read, a warning is logged and the package name
     * is kept as the name.
     */
    protected void collectSessionInfo() throws AgentException2 {
        final String pkgName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        String version = config.getApplicationVersion();
        if (version == null || version.isEmpty()) {
            try {
                PackageInfo info = pm.getPackageInfo(pkgName, 0);
                if (info != null && info.versionName != null && info.versionName.length() > 0) {
                    version = info.versionName;
                } else {
                    throw new AgentException2("Your app doesn't appear to have a version " +
                            "defined. Ensure you have defined 'versionName' in your manifest.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new AgentException2("Could not determine package version: " + e.getMessage());
            }
        }

        String name = pkgName;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            if (appInfo != null) {
                name = pm.getApplicationLabel(appInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.warn(e.toString());
        } catch (SecurityException e) {
            logger.warn(e.toString());
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        deviceId = DeviceUtils.getDeviceId2(context);
        if (deviceId == null) {
            deviceId = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
        }

        // 宽 高（像素）
        wm.getDefaultDisplay().getMetrics(outMetrics);
        SessionDetails details = new SessionDetails();
        details.appVersion = version;
        details.appName = name;
        details.appId = config.getApplicationKey();
        details.agentVersion = Agent.getVersion();
        details.platform = "android";
        // Uses the metrics filled by getMetrics above; a 1080 by 1920 display gives "1080,1920".
        details.resolution = outMetrics.widthPixels + "," + outMetrics.heightPixels;
        details.osType = OSType.ANDROID;
        details.osVersion = Build.VERSION.RELEASE;
        details.manufacturer = Build.MANUFACTURER;
        details.sdkVersion = Build.VERSION.SDK_INT;
        details.networkType = getNetworkType();
        details.model = Build.MODEL;
        details.userId = deviceId;
        details.identifyId = config.getIdentifyId();

        sessionInfo = new SessionReport();
        SessionRef header = new SessionRef();
        header.id = deviceId;
        sessionInfo.header = header;
        sessionInfo.details.sessions = new ArrayList<>();
        sessionInfo.details.sessions.add(details);
        // The same width and height are also written to the config as upload level min and max.
        config.setUploadLevelMin(outMetrics.widthPixels);
        config.setUploadLevelMax(outMetrics.heightPixels);
    }

    @Override
    public SessionReport getSession() {
        return sessionInfo;
    }

    @Override
    public String getAppKey() {
        return deviceId;
    }

    @Override
    public ConfigInfo getConfiguration() {
        return HarvestManager.getCurrentConfig();
    }

    /**
     * Returns the given context if it is an Application, otherwise its application context.
     */
    private static Context toApplicationContext(Context ctx) {
        return (ctx instanceof Application) ? ctx : ctx.getApplicationContext();
    }

    @Override
    public void start() {
        if (!isRunning()) {
            // Only the call that wins the false-to-true swap initializes modules and starts
            // harvesting; later calls in the same cycle do nothing.
            if (started.compareAndSet(false, true)) {
                initializeModules();
                HarvestManager.startHarvest();
            }
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean performFinalHarvest) {
        // Teardown runs only while a cycle is active, so a repeated background event or a second
        // stop does nothing. The flag only decides whether harvestNow runs before the services,
        // tracing, ANR hook and store are cleared.
        if (started.compareAndSet(true, false)) {
            clearActivity();

            if (performFinalHarvest) {
                HarvestManager.harvestNow();
            }

            if (floatWindowIntent != null) {
                context.stopService(floatWindowIntent);
            }

            TraceMachine.shutdwon();

            AnrReporter.unregister(context);

            AgentStore.getInstance().clear();
        }
    }

    @Override
    public void stop() {
        logger.warn("Permanently disabling agent v" + Agent.getVersion());
        permanentlyDisabled = true;
        // permanentlyDisabled is set before teardown, so a foreground event during teardown cannot
        // restart the agent. The finally block installs the no-op agent even if teardown throws.
        try {
            setEnabled(false);
        } finally {
            Agent.setImpl(NoOpAgent.INSTANCE);
        }
    }

    @Override
    public String getNetworkType() {
        // Used both for the session details at construction and for each env snapshot.
        return NetworkUtil.getNetworkType2(context).getName();
    }

    @Override
    public void onForeground(MonitorEvent e) {
        if (!permanentlyDisabled) {
            start();
        }
    }

    @Override
    public void onBackground(MonitorEvent e) {
        // Going to the background ends the current cycle with a final harvest; the next foreground
        // event starts a new cycle unless stop() was called.
        setEnabled(true);
    }

    private void collectLocation(boolean cancelCollect) {
        if (!cancelCollect) {
            locationEnabled = DeviceUtils.isRooted();
        } else {
            new DeviceIdTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public Codec getCodec() {
        // One Base64Codec per instance, which Agent.getDeviceInfo returns while this is the
        // registered implementation.
        return dataStore;
    }

    @Override
    public boolean isDebug() {
        // Computes the value on the first call and caches it in locationEnabled.
        if (locationEnabled == null) {
            collectLocation(false);
        }

        return locationEnabled;
    }
}
