/*
 * Copies the pid, occurrence time and command line of a trace into the given AnrTraceInfo. It
 * accepts every file and thread and stops reading at the first process end marker.
 */
package com.callaria.apm.mobile.agent.android.errors;

final class AnrTraceListener implements TraceCallback {
    final AnrTraceInfo traceInfo;

    AnrTraceListener(AnrTraceInfo traceInfo) {
        this.traceInfo = traceInfo;
    }

    @Override
    public boolean onTraceFile(String traceFilePath, long lastModified, long length) {
        return true;
    }

    @Override
    public boolean onProcessInfo(long pid, long occurTime, String processInfo) {
        if (AnrMonitor.log.isLoggable(3)) {
            AnrMonitor.log.debug(String.format("new ANR process info: %s %s %s", pid, occurTime, processInfo));
        }

        traceInfo.occurTime = occurTime;
        traceInfo.processInfo = processInfo;
        traceInfo.pid = pid;

        return true;
    }

    @Override
    public boolean onThreadStart(String line, String threadInfo) {
        AnrMonitor.log.debug("new thread : " + line);
        return true;
    }

    @Override
    public boolean onProcessEnd(long pid) {
        AnrMonitor.log.debug("process end " + pid);
        // Returning false makes readTraceFile stop after the first process block.
        return false;
    }
}
