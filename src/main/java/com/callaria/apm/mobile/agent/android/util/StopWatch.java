/*
 * Measures elapsed wall-clock milliseconds between start and stop.
 */
package com.callaria.apm.mobile.agent.android.util;

public class StopWatch {
    private long startTime;
    private long stopTime;
    private TimerState state;


    public StopWatch start() {
        state = TimerState.STARTED;
        startTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Returns the elapsed time only for the first stop after start. A stop without a start, or a
     * repeated stop, returns -1.
     */
    public long stop() {
        stopTime = System.currentTimeMillis();
        long elapsed = -1l;
        if (state == TimerState.STARTED) {
            state = TimerState.STOPPED;
            elapsed = stopTime - startTime;
        }
        return elapsed;
    }
}
