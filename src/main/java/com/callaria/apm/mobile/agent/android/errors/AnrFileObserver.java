/*
 * Watches a directory and passes each event for a file named "trace..." to AnrMonitor.processTrace
 * as a path under /data/anr/, logging any failure.
 */
package com.callaria.apm.mobile.agent.android.errors;

import android.os.FileObserver;

final class AnrFileObserver extends FileObserver {
    AnrFileObserver(String path, int mask) {
        super(path, mask);
    }

    @Override
    public void onEvent(int event, String filename) {
        if (filename == null) {
            return;
        }

        if (!filename.startsWith("trace")) {
            return;
        }

        try {
            AnrMonitor.processTrace("/data/anr/" + filename);
        } catch (Exception e) {
            AnrMonitor.log.error("cannot open file");
        }
    }
}
