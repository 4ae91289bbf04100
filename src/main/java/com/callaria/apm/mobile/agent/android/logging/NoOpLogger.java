/*
 * Every Logger2 method has an empty body, so messages and causes are dropped, and both level
 * checks answer false, letting callers that test a level first skip building the message.
 */
package com.callaria.apm.mobile.agent.android.logging;

/**
 * Logs nothing; installed by Demeter.start when logging is switched off.
 */
public class NoOpLogger implements Logger2 {

    @Override
    public void debug(String message) {
    }

    @Override
    public void debug(String message, Throwable cause) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void warn(String message) {
    }

    @Override
    public void error(String message) {
    }

    @Override
    public void error(String message, Throwable cause) {
    }

    @Override
    public void e(String message) {
    }

    @Override
    public boolean isLevelEnabled(int level) {
        // False for every level; setLevel stores nothing, so this cannot be turned on later.
        return false;
    }

    @Override
    public boolean isLoggable(int level) {
        return false;
    }

    @Override
    public void setLevel(int level) {
    }
}
