/*
 * Holds one trace's pid, occurrence time and command line; a fresh instance is invalid.
 */
package com.callaria.apm.mobile.agent.android.errors;

class AnrTraceInfo {
    long pid;
    long occurTime;
    String processInfo;

    boolean isValid() {
        return pid > 0 && processInfo != null && occurTime > 0;
    }
}
