/*
 * Gives one shared logger that passes each call straight to android.util.Log at a fixed priority
 * per method, under the caller's own tag, with no level filter of its own.
 */
package com.callaria.apm.mobile.agent.android;

import android.util.Log;

/**
 * Tagged logcat output for the agent's connection, harvest and visual-upload steps.
 */
public class AgentLog {

    private static final AgentLog INSTANCE = new AgentLog();

    public static AgentLog getInstance() {
        return INSTANCE;
    }

    private AgentLog() {
    }

    /**
     * Writes at verbose priority, the lowest logcat priority.
     */
    public void log(String tag, String message) {
        Log.v(tag, message);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

    public void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
