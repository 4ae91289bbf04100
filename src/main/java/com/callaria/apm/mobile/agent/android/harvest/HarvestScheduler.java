/*
 * Runs Harvester.harvest on a single-threaded scheduled executor, so scheduled and on-demand runs
 * never overlap and queue behind each other. All scheduling state is read and changed under the
 * object's lock.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import com.callaria.apm.mobile.agent.android.util.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the harvester on its own thread: once at start, then every period (ms), and at once on
 * harvestNow. A new period takes effect from the next run.
 */
public class HarvestScheduler implements Runnable {

    private static final long DEFAULT_PERIOD_MS = 60 * 1000;

    private final Harvester harvester;
    private final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Harvester"));
    private ScheduledFuture<?> future;
    private long period = DEFAULT_PERIOD_MS;

    public HarvestScheduler(Harvester harvester) {
        this.harvester = harvester;
    }

    @Override
    public void run() {
        harvester.harvest();
    }

    public synchronized void setPeriod(long period) {
        // Zero, negative or unchanged periods are ignored; before start the new value is only
        // stored, and start then uses it.
        if (period <= 0 || period == this.period) {
            return;
        }
        this.period = period;
        if (future != null) {
            // cancel(false) lets a running harvest finish; the new schedule waits one full new
            // period before its first run.
            future.cancel(false);
            future = executor.scheduleAtFixedRate(this, period, period, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized long getPeriod() {
        return period;
    }

    public synchronized void start() {
        // Returns quietly when already running or after shutdown, where the executor would reject
        // new scheduling.
        if (future == null && !executor.isShutdown()) {
            // Initial delay 0, so the first harvest runs at once.
            future = executor.scheduleAtFixedRate(this, 0, period, TimeUnit.MILLISECONDS);
        }
    }

    public void stop() {
        cancel();
    }

    public synchronized void harvestNow() {
        if (!executor.isShutdown()) {
            // Runs on the same thread after any harvest in progress and does not move the periodic
            // schedule; it still works after cancel, since only shutdown stops the executor.
            executor.execute(this);
        }
    }

    public synchronized void cancel() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    public synchronized void shutdown() {
        cancel();
        // A harvest already running or submitted through harvestNow still finishes; after this,
        // start and harvestNow do nothing.
        executor.shutdown();
    }
}
