/*
 * OkHttp 3 counterpart of the metrics recorder. It fills an HttpTransactionData first from a
 * request, then from its response, and reports the finished data to HarvestManager.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp3;

import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpTransactionData;
import com.callaria.apm.mobile.agent.android.instrumentation.TransactionRecorder;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp3MetricsRecorder implements TransactionRecorder {
	public static void recordRequest(HttpTransactionData metrics, Request request) {
		String id = request.header("UyunTxid");
		if (!TextUtils.isEmpty(id)) {
			metrics.setTxid(id);
		}
		// HttpUrl is converted to java.net.URL before formatting, which gives the full URL string.
		metrics.setUrl(request.url().url().toString());
		metrics.setMethod(request.method());

		try {
			// A missing body or any other exception is printed and leaves bytes sent unset; only
			// positive lengths are stored.
			long contentLength = request.body().contentLength();

			if (contentLength > 0) {
				metrics.setBytesSent(contentLength);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void recordResponse(HttpTransactionData metrics, Response response) {
		String appData = response.header("X-Demeter-App-Data");
		int status = response.code();
		long contentLength = 0;

		try {
			ResponseBody body = response.body();
			
			contentLength = body.contentLength();

			// An unknown length (-1) falls back to the bytes currently buffered in the source. If
			// reading throws, the last value stays, and -1 is never stored as bytes received.
			if (contentLength == -1) {
				contentLength = body.source().buffer().size();
			}

		} catch (Exception e) {
			// body not readable; keep the length read so far
		}

		metrics.setAppData(appData);
		metrics.setStatusCode(status);

		if (contentLength >= 0) {
			metrics.setBytesReceived(contentLength);
		}

		HarvestManager.recordHttpResponse(metrics);
	}

}
