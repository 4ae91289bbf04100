/*
 * Callback wrapper for an enqueued OkHttp 3 call that logs each outcome. It records a response
 * before the app's callback can consume its body, and passes failures to the app before recording
 * them through the owning tracing call.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp3;

import android.util.Log;

import com.callaria.apm.mobile.agent.android.instrumentation.HttpTransactionData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttp3TracingCallback implements Callback {

	@Override
	public void onFailure(Call call, IOException e) {
		Log.i("agentdebug", "onFailure");
		delegate.onFailure(call, e);
		tracingCall.recordFailure(e);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		Log.i("agentdebug", "onResponse");
		recordResponse(response);
		delegate.onResponse(call, response);
	}

	final OkHttp3TracingCall tracingCall;
	private Callback delegate;
	private HttpTransactionData metrics;

	public OkHttp3TracingCallback(OkHttp3TracingCall tracingCall, Callback delegate, HttpTransactionData metrics) {
		this.tracingCall = tracingCall;
		this.delegate = delegate;
		this.metrics = metrics;
	}

	private void recordResponse(Response response) {
		// Metrics already marked complete are left as they are.
		if (!metrics.isComplete()) {
			OkHttp3MetricsRecorder.recordResponse(metrics, response);
		}
	}
}
