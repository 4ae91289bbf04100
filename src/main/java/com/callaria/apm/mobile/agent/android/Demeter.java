package com.callaria.apm.mobile.agent.android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorHeader;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorItem;
import com.callaria.apm.mobile.agent.android.beans.identify.IdentifyResult;
import com.callaria.apm.mobile.agent.android.beans.identify.IdentifyBean;
import com.callaria.apm.mobile.agent.android.beans.identify.IdentifyEntry;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.threadinfo.ThreadReport;
import com.callaria.apm.mobile.agent.android.beans.user.UserInfo2;
import com.callaria.apm.mobile.agent.android.beans.user.UserReport;
import com.callaria.apm.mobile.agent.android.beans.user.UserAttributes;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.logging.AndroidLogger;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.callaria.apm.mobile.agent.android.logging.NoOpLogger;
import com.callaria.apm.mobile.agent.android.util.DeviceUtils;
import com.callaria.apm.mobile.agent.android.util.Persistence;

import java.util.HashMap;

/**
 * Main interface for using CollectionAgent.<br>
 * A Demeter object must be obtained before using any other function of the
 * CollectionAgent library.
 *
 */
public class Demeter {
    /**
     * Fluent builder. config is static, so every Demeter instance writes to the same AgentConfig,
     * and the last setter call wins.
     */
    static final Logger2 logger = LoggerFactory.getLogger();
    static final AgentConfig config = new AgentConfig();
    /**
     * start, shutdown, setProfile, identify and uploadException all branch on this flag.
     */
    static boolean started = false;

    private boolean logEnabled = true;
    private int logLevel = 6;

    private Demeter(final String applicationKey) {
        config.setApplicationKey(applicationKey);
    }

    /**
     * Get a Demeter instance.<br>
     * The instance will be configured with default value.
     *
     * @param applicationToken Application token.
     * @return A Demeter instance
     */
    public static Demeter withApplicationKey(String applicationToken) {
        return new Demeter(applicationToken);
    }

    /**
     * Select communication method which transmits agent data to the backend.
     * Setting this option to true will communicate with backend using SSL.
     *
     * @param useSsl Default value is {@code true}
     * @return Current Demeter instance
     */
    public Demeter usingSsl(boolean useSsl) {
        config.setUseSsl(useSsl);
        return this;
    }

    /**
     * Demeter backend host address used to connect for uploading errors or any
     * other collected information.
     *
     * @param collectorAddress Host address of Demeter backend
     * @return Current Demeter instance
     */
    public Demeter usingCollectorAddress(String collectorAddress) {
        config.setCollectorAddress(collectorAddress);
        return this;
    }

    /**
     * Demeter data collector URL.
     *
     * @param webCollectorAddress Demeter data collector URL
     * @return Current Demeter instance
     */
    public Demeter usingWebCollectorAddress(String webCollectorAddress) {
        config.setWebCollectorAddress(webCollectorAddress);
        return this;
    }

    /**
     * Enable location service for Demeter to obtain location information of the
     * device.
     *
     * @param enableLocationService Enable location service. Default value is
     *                              {@code false}
     * @return Current Demeter instance
     */
    public Demeter enableLocationService(boolean enableLocationService) {
        config.setEnableLocationService(enableLocationService);
        return this;
    }

    /**
     * Enable logging collected data.
     *
     * @param enabled Enable logging collected data
     * @return Current Demeter instance
     */
    public Demeter enableLogging(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    /**
     * Applied only inside start(), through logger.setLevel.
     */
    public Demeter withLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Enable crash reporting.
     *
     * @param enabled Enable crash reporting
     * @return Current Demeter instance
     */
    public Demeter enableCrashReporting(boolean enabled) {
        if (enabled) {
            enableFeature(FeatureFlag.CrashReporting);
        } else {
            disableFeature(FeatureFlag.CrashReporting);
        }
        return this;
    }

    /**
     * Enable Http response body capture.
     *
     * @param enabled Enable Http response body capture
     * @return Current Demeter instance
     */
    public Demeter enableHttpResponseBodyCapture(boolean enabled) {
        if (enabled) {
            enableFeature(FeatureFlag.HttpResponseBodyCapture);
        } else {
            disableFeature(FeatureFlag.HttpResponseBodyCapture);
        }
        return this;
    }

    /**
     * Decides that whether to report collected data via WiFi only or any
     * available network. Default value is {@code false}
     *
     * @param reportViaWiFiOnly Enable WiFi only.
     * @return Current Demeter instance
     */
    public Demeter reportViaWiFiOnly(boolean reportViaWiFiOnly) {
        config.setReportViaWiFiOnly(reportViaWiFiOnly);
        return this;
    }

    /**
     * Set the application version number which appears on Demeter for easy
     * grouping and identifying of applications.
     *
     * @param version If it is not set, Demeter will try to extract it from
     *                application manifest
     * @return Current Demeter instance
     */
    public Demeter withApplicationVersion(String version) {
        // Null keeps the previous value. An empty string is stored, but collectSessionInfo then
        // treats it as unset and reads the manifest.
        if (version != null) {
            config.setApplicationVersion(version);
        }

        return this;
    }

    public Demeter withUploadLogLevel(int uploadLogLevel) {
        // Accepts 2 to 6 inclusive, matching Android's Log.VERBOSE to Log.ERROR. Other values
        // throw and leave the default of 4 unchanged.
        if (uploadLogLevel >= 2
                && uploadLogLevel <= 6) {
            config.setUploadLogLevel(uploadLogLevel);
        } else {
            throw new IllegalArgumentException("Log level is not between ERROR and VERBOSE");
        }

        return this;
    }

    public static void enableFeature(FeatureFlag feature) {
        FeatureFlag.enableFeature(feature);
    }

    public static void disableFeature(FeatureFlag feature) {
        FeatureFlag.disableFeature(feature);
    }

    public Demeter isBurialPoint(boolean burialPoint) {
        config.setFloatWindowEnabled(burialPoint);
        return this;
    }

    /**
     * Does nothing while started. Any Throwable is caught and logged, so start never throws into
     * the host app. Agent startup runs on a background task.
     */
    public void start(Context ctx) {
        if (started) {
            Log.i("com.example.mobile.agent", "Demeter is already running.");
            return;
        }

        try {
            // Persist the identify id set before start
            if (!TextUtils.isEmpty(config.getIdentifyId())) {
                Persistence.store(ctx, "identifyId", config.getIdentifyId());
            }
            LoggerFactory.setLogger(logEnabled ? new AndroidLogger() : new NoOpLogger());
            logger.setLevel(logLevel);

            // isInstrumented always returns true.
            if (isInstrumented()) {
                Log.i("com.example.mobile.agent", "Start agent...");
                final AsyncTask<Object, Integer, Void> startTask = new StartAgentTask(this, ctx);
                // executeOnExecutor exists only from API 11.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    startTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    startTask.execute();
                }
            } else {
                logger.error("Failed to detect Demeter instrumentation.  Something likely went wrong during your build process.");
            }
        } catch (Throwable ex) {
            logger.error("Error occurred while starting the Demeter agent!", ex);
        }
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * The finally block installs NoOpAgent and clears started even if Agent.stop throws.
     */
    public static void shutdown(boolean saveData) {
        if (!started) {
            return;
        }

        try {
            Agent.stop(saveData);
        } finally {
            Agent.setImpl(NoOpAgent.INSTANCE);
            started = false;
        }
    }

    /**
     * Before start, the profile is kept in config and sent during initialization; null clears it.
     * After start, a non-null profile is queued at once and null is ignored.
     */
    public static void setProfile(HashMap<String, String> profile) {
        if (Demeter.isStarted()) {
            if (profile != null) {
                UserReport userInfo = new UserReport();
                userInfo.info = new UserInfo2();
                UserAttributes inner = new UserAttributes();
                inner.attributes = profile;
                userInfo.items.items.add(inner);
                HarvestManager.addHarvestable(userInfo);
            }
        } else {
            config.setProfile(profile);
        }
    }

    public static void identify(String identifyId) {
        // Null or empty ids leave the stored identify id unchanged.
        if (!TextUtils.isEmpty(identifyId)) {
            config.setIdentifyId(identifyId);
        }

        if (Demeter.isStarted()) {
            IdentifyBean identifyInfo = new IdentifyBean();
            IdentifyEntry inner = new IdentifyEntry();
            inner.name = identifyId;
            identifyInfo.result = new IdentifyResult();
            identifyInfo.items.entries.add(inner);
            HarvestManager.addHarvestable(identifyInfo);
        }
    }

    public static void uploadException(Context ctx, String message, Throwable ex) {
        if (!Demeter.isStarted()) {
            logger.error("Please init DemeterAgent first!");
            return;
        }

        if (ctx == null) {
            logger.error("uploadException(): Context parameter is null!!!");
            return;
        }

        if (ex == null) {
            logger.error("uploadException(): Throwable parameter is null!!!");
            return;
        }

        // Thread and environment records are queued first so that their ids can be referenced from
        // the error header. The latest operation is optional.
        ThreadReport thrMetric = ThreadReport.fromThrowable(ex);
        HarvestManager.addHarvestable(thrMetric);

        EnvInfo envInfo = Agent.getImpl().getEnvInfo();
        HarvestManager.addHarvestable(envInfo);

        OperationBean oprInfo = OperationInfoCache.getInstance().getLatestOperation();

        ErrorInfo errInfo = new ErrorInfo();
        ErrorHeader header = new ErrorHeader();
        header.threadReportId = thrMetric.id;
        header.envInfoId = envInfo.id;
        if (oprInfo != null) {
            header.operationId = oprInfo.id;
        }

        ErrorItem detail = new ErrorItem();
        detail.type = "Exception";
        detail.message = message;
        detail.frames = DeviceUtils.toJsonArray(ex.getStackTrace());

        errInfo.header = header;
        errInfo.errors.items.add(detail);
        HarvestManager.addHarvestable(errInfo);
    }

    /**
     * Throws an {@link IllegalArgumentException} with the given message if the
     * object is {@code null}.
     *
     * @param object       the object reference to check for nullity
     * @param errorMessage detail message of the thrown exception
     * @throws IllegalArgumentException if {@code object} is {@code null}
     */
    private static void checkNotNull(Object object, String errorMessage) {
        if (object == null) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    private static void checkNotEmpty(String value, String errorMessage) {
        // The null check must come first, or value.length() would throw NullPointerException.
        checkNotNull(value, errorMessage);
        if (value.length() == 0) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Returns true, after logging the message, when value is negative.
     */
    private static boolean logIfNegative(long value, String errorMessage) {
        boolean error = value < 0;
        if (error) {
            logger.error(errorMessage);
        }

        return error;
    }

    public static void crashNow() {
        crashNow("This is a demonstration crash");
    }

    public static void crashNow(String message) {
        // Always throws a RuntimeException with the given message.
        throw new RuntimeException(message);
    }

    private boolean isInstrumented() {
        return true;
    }

}
