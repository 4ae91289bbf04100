package com.callaria.apm.mobile.agent.android.tracing;

import com.callaria.apm.mobile.agent.android.cacheinfolist.UiPerformanceCache;

/**
 * Ends tracing when the agent stops: the UI timings still open are finished and queued, so they are
 * not lost with the session.
 */
public class TraceMachine {

    public static void shutdwon() {
        UiPerformanceCache.getInstance().finishAll();
    }
}
