/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: its log switch and tag.
 * The request queue logs each request and its outcome when debug is on.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public final class Logger {

    private static volatile boolean sDebug;
    private static volatile String sTag = "NoHttp";

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(sTag, msg);
        }
    }
}
