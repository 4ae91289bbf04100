/*
 * OkHttp 3 Call that delegates every operation to the real call and records one lazily created
 * HttpTransactionData. execute records the response or the failure directly. enqueue passes the
 * same metrics to an OkHttp3TracingCallback, which calls back into recordFailure on error.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp3;

import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpErrorTracker;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpTransactionData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3TracingCall implements Call {

	/**
	 * Created by getMetrics on first use; enqueue reads this field directly, so getMetrics runs
	 * first to make it non-null.
	 */
	private HttpTransactionData metrics;


	private Request request;

	private Call delegate;

	OkHttp3TracingCall(OkHttpClient client, Request request, Call delegate) {
		this.request = request;
		this.delegate = delegate;
	}

	@Override
	public Request request() {
		return delegate.request();
	}

	@Override
	public Response execute() throws IOException {
		getMetrics();

		Response httpResponse = null;
		try {
			httpResponse = delegate.execute();
		} catch (IOException e) {
			recordFailure(e);
			// Rethrown unchanged, so callers see the same failure as an untraced call.
			throw e;
		}

		recordResponse(httpResponse);
		return httpResponse;
	}

	@Override
	public void enqueue(Callback responseCallback) {
		getMetrics();
		
		delegate.enqueue(new OkHttp3TracingCallback(this, responseCallback, metrics));
	}

	@Override
	public void cancel() {
		delegate.cancel();
	}

	@Override
	public boolean isExecuted() {
		return delegate.isExecuted();
	}

	@Override
	public boolean isCanceled() {
		return delegate.isCanceled();
	}

	@Override
	public Call clone() {
		// Returns the delegate's clone, a plain call that this wrapper does not record.
		return delegate.clone();
	}

	private void recordResponse(Response httpResponse) {
		if (!getMetrics().isComplete()) {
			OkHttp3MetricsRecorder.recordResponse(getMetrics(), httpResponse);
		}
	}

	void recordFailure(Exception e) {
		HttpTransactionData metrics = getMetrics();

		HttpErrorTracker.trackError(metrics, e);
		if (!metrics.isComplete()) {
			// The exception text is stored only when a status of 400 or more is already set. The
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
			OkHttp3MetricsRecorder.recordRequest(metrics, request);
		}
		return metrics;
	}
}
