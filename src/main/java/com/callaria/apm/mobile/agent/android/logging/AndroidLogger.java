/*
 * Each logging method checks its own priority against the current level before calling
 * android.util.Log, and e and isLevelEnabled reuse error and isLoggable, so one level rules every
 * method.
 */
package com.callaria.apm.mobile.agent.android.logging;

import android.util.Log;

/**
 * Writes to logcat under one tag, dropping messages below the level set.
 */
public class AndroidLogger implements Logger2 {

    private static final String TAG = "com.example.mobile.agent";

    /**
     * Starts at INFO, so debug messages are dropped until setLevel lowers it; volatile so a level
     * set on one thread is seen by threads that log.
     */
    private volatile int level = Log.INFO;

    @Override
    public void debug(String message) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void debug(String message, Throwable cause) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(TAG, message, cause);
        }
    }

    @Override
    public void info(String message) {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void warn(String message) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, message);
        }
    }

    @Override
    public void error(String message) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void error(String message, Throwable cause) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, message, cause);
        }
    }

    @Override
    public void e(String message) {
        error(message);
    }

    @Override
    public boolean isLevelEnabled(int level) {
        return isLoggable(level);
    }

    @Override
    public boolean isLoggable(int level) {
        // Example: with the level at Log.WARN (5), info (4) is dropped while warn (5) and error
        // (6) are written.
        return level >= this.level;
    }

    @Override
    public void setLevel(int level) {
        // Any int is accepted; a level above ERROR (6) silences every method.
        this.level = level;
    }
}
