/*
 * Callbacks from AnrMonitor.readTraceFile; each returns true to keep reading, or false to stop
 * reading the file at once.
 */
package com.callaria.apm.mobile.agent.android.errors;

interface TraceCallback {
    boolean onTraceFile(String traceFilePath, long lastModified, long length);

    boolean onProcessInfo(long pid, long occurTime, String processInfo);

    boolean onThreadStart(String line, String threadInfo);

    boolean onProcessEnd(long pid);
}
