/*
 * Sets up crash reporting once per process and sends crash data left in the store. init, guarded
 * by an atomic flag, keeps the config and context, loads every HarvestData from AgentStore and
 * sends it on a background thread. When crash reporting is enabled, init then installs a
 * CrashExceptionHandler as the default uncaught-exception handler and keeps any existing one in
 * previousHandler. sendCrashReport runs a CrashSender on a new thread only when the network
 * conditions allow it.
 */
package com.callaria.apm.mobile.agent.android.errors;

import android.content.Context;

import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.AgentStore;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.callaria.apm.mobile.agent.android.util.NetworkUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Installs crash handlers and reports crashes to the collector.
 */
public class CrashHandler {
    private static final int MAX_WAIT_MS = 5000; // 5 sec

    /**
     * Single instance that init configures and that each installed CrashExceptionHandler is built
     * with.
     */
    static final CrashHandler INSTANCE = new CrashHandler();
    private static Context appContext;
    /**
     * Makes init run its setup only on the first call; later calls do nothing, whatever their
     * arguments.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static AgentConfig config = null;
    final Logger2 log = LoggerFactory.getLogger();
    AgentStore agentCore;
    /**
     * Default handler that was set before ours, if any; stays null when there was none.
     */
    Thread.UncaughtExceptionHandler previousHandler;
    boolean crashReportingEnabled = false;
    private boolean reportEnabled = true;

    /**
     * Determine whether crash handling is enabled, instantiate and install the handler.
     */
    public static void init(AgentConfig cfg, Context context) {
        if (initialized.compareAndSet(false, true)) {
            CrashHandler.config = cfg;
            appContext = context;
            INSTANCE.crashReportingEnabled = config.isEnableCrashReporting();
            INSTANCE.agentCore = AgentStore.getInstance();
            // Stored crashes are sent whether or not crash reporting is enabled, and before the
            // handler is installed.
            INSTANCE.sendStoredCrashes();

            if (INSTANCE.crashReportingEnabled) {
                INSTANCE.installHandler();
            }
        }
    }

    public static AgentConfig getConfig() {
        return config;
    }

    public CrashExceptionHandler createHandler() {
        return new CrashExceptionHandler(this);
    }

    private void installHandler() {
        final Thread.UncaughtExceptionHandler existingHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (existingHandler != null) {
            // Keeps our own handler from being wrapped again, so a repeated install adds no second
            // layer.
            if (existingHandler instanceof CrashExceptionHandler) {
                log.debug("crash handler already installed.");
                return;
            }

            previousHandler = existingHandler;
            log.debug("Installing crash handler and chaining " + previousHandler.getClass().getName() + ".");

        } else {
            log.debug("Installing crash handler.");
        }

        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
    }

    private void sendStoredCrashes() {
        final CrashReportStore storedCrash = new CrashReportStore();

        // Each stored item is queued; when there are none, nothing is sent.
        for (HarvestData data : agentCore.loadAll()) {
            storedCrash.peekReports().add(data);
        }

        if (storedCrash.peekReports().size() > 0) {
            // false means the caller does not wait for the sender thread.
            sendCrashReport(storedCrash, false);
        }
    }

    void sendCrashReport(CrashReportStore crashReport, boolean asSender) {
        // && binds tighter than ||, so this returns when the harvest manager is not initialized,
        // when there is no network, or when Wi-Fi-only reporting is set and Wi-Fi is not
        // connected; the call then does nothing.
        if (!HarvestManager.isInitialized() || !NetworkUtil.isNetworkAvailable(appContext)
                || HarvestManager.getAgent().isReportViaWiFiOnly() && !NetworkUtil.isWifiConnected(appContext)) {
            return;
        }

        if (reportEnabled) {
            // Start report
            CrashSender sender = new CrashSender(this, crashReport);
            final Thread t = new Thread(sender);
            t.start();

            if (asSender) {
                try {
                    // The join is bounded, so the caller waits at most MAX_WAIT_MS for the sender.
                    t.join(MAX_WAIT_MS);

                } catch (InterruptedException e) {
                    log.error("Exception caught while waiting to send crash", e);
                }
            }
        }
    }

}
