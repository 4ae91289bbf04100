/*
 * Callback wrapper for an enqueued OkHttp 2 call. Responses are recorded before the app's callback
 * runs, so the body is measured before the app consumes it. Failures reach the app first and are
 * then recorded through the owning tracing call.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp2;

import com.callaria.apm.mobile.agent.android.instrumentation.HttpTransactionData;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkHttp2TracingCallback implements Callback {

    @Override
    public void onFailure(Request request, IOException e) {
        delegate.onFailure(request, e);

        tracingCall.recordFailure(e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        recordResponse(response);

        delegate.onResponse(response);
    }

    final OkHttp2TracingCall tracingCall;
    private Callback delegate;
    private HttpTransactionData metrics;

    public OkHttp2TracingCallback(OkHttp2TracingCall tracingCall, Callback delegate, HttpTransactionData metrics) {
        this.tracingCall = tracingCall;
        this.delegate = delegate;
        this.metrics = metrics;
    }

    private void recordResponse(Response response) {
        // Skips recording when the shared metrics object is already marked complete.
        if (!metrics.isComplete()) {
            OkHttp2MetricsRecorder.recordResponse(metrics, response);
        }
    }
}
