package com.callaria.apm.mobile.agent.android.instrumentation;

/**
 * Notes a failed exchange on its transaction: when it ended and what went wrong.
 */
public class HttpErrorTracker {

    public static void trackError(HttpTransactionData data, Exception e) {
        data.end();
        data.errorDetail = e.getClass().getName() + ": " + e.getMessage();
    }
}
