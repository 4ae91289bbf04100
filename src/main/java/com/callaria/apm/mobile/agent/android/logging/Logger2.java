package com.callaria.apm.mobile.agent.android.logging;

/**
 * The agent's logger. Levels are android.util.Log's priorities (2 VERBOSE to 6 ERROR): a message is
 * written when its priority is at least the level set.
 */
public interface Logger2 {

    void debug(String message);

    void debug(String message, Throwable cause);

    void info(String message);

    void warn(String message);

    void error(String message);

    void error(String message, Throwable cause);

    /** Logs at error priority. */
    void e(String message);

    boolean isLevelEnabled(int level);

    boolean isLoggable(int level);

    void setLevel(int level);
}
