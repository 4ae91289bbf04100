package com.callaria.apm.mobile.agent.android.instrumentation;

/**
 * Marks the classes that copy an HTTP library's request and response into HttpTransactionData.
 */
public interface TransactionRecorder {
}
