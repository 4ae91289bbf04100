/*
 * Call that runs the real OkHttp 2 call and records one HttpTransactionData per call, created
 * lazily from the request. execute records the response or the failure itself. enqueue hands the
 * same metrics object to an OkHttp2TracingCallback, which records through it and calls back into
 * recordFailure.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp2;

import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpErrorTracker;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpTransactionData;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkHttp2TracingCall extends Call {

    private Request request;
    /**
     * Null until getMetrics first runs; enqueue reads this field directly, so getMetrics must be
     * called before it.
     */
    private HttpTransactionData metrics;
    private Call delegate;

    OkHttp2TracingCall(OkHttpClient client, Request request, Call delegate) {
        super(client, request);
        this.request = request;
        this.delegate = delegate;
    }

    @Override
    public Response execute() throws IOException {
        getMetrics();

        Response httpResponse = null;
        try {
            httpResponse = delegate.execute();
        } catch (IOException e) {
            recordFailure(e);
            // The IOException is rethrown after recording, so the caller sees the same failure as
            // without tracing.
            throw e;
        }

        recordResponse(httpResponse);
        return httpResponse;
    }

    @Override
    public void enqueue(Callback responseCallback) {
        getMetrics();

        delegate.enqueue(new OkHttp2TracingCallback(this, responseCallback, metrics));
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    private void recordResponse(Response httpResponse) {
        if (!getMetrics().isComplete()) {
            OkHttp2MetricsRecorder.recordResponse(getMetrics(), httpResponse);
        }
    }

    void recordFailure(Exception e) {
        HttpTransactionData metrics = getMetrics();

        HttpErrorTracker.trackError(metrics, e);
        if (!metrics.isComplete()) {
            // The exception text is kept only when a status of 400 or more is already set. The
            // data is reported either way, unless it is already complete.
            if (metrics.getStatusCode() >= 400) {
                metrics.errorMessage = e.toString();
            }
            HarvestManager.recordHttpResponse(metrics);
        }
    }

    private HttpTransactionData getMetrics() {
        if (metrics == null) {
            metrics = new HttpTransactionData();
            OkHttp2MetricsRecorder.recordRequest(metrics, request);
        }
        return metrics;
    }
}
