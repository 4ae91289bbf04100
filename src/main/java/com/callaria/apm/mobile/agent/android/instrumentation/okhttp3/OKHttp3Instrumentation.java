/*
 * Replaces OkHttp 3 call sites. Client builds get a Dns that logs lookup times unless another
 * resolver is set, requests get a random transaction id header, and calls are wrapped in
 * OkHttp3TracingCall. A separate helper returns a logcat logging interceptor.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp3;

import com.callaria.apm.mobile.agent.android.instrumentation.ReplaceCallSite;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class OKHttp3Instrumentation {

	static Boolean httpUrlAvailable;

	@ReplaceCallSite
	public static OkHttpClient build(OkHttpClient.Builder builder) {
		// Installs the logging resolver unless the app set its own Dns on this builder.
		if (builder.build().dns() != Dns.SYSTEM) {
			// The first build serves only to read the configured Dns; the client returned is built
			// again from the unchanged builder.
			return builder.build();
		}
		builder.dns(new OkHttp3LoggingDns());
		return builder.build();
	}

	@ReplaceCallSite
	public static Request build(Request.Builder requestBuilder) {
		// Same tagging as the OkHttp 2 version: a random 128-bit id in UUID form replaces any
		// earlier value of this header.
		String id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
		requestBuilder.header("UyunTxid", id);
		if (httpUrlAvailable == null) {
			try {
				Class.forName("okhttp3.HttpUrl");
				httpUrlAvailable = true;
			} catch (ClassNotFoundException ex) {
				httpUrlAvailable = false;
			}
		}
		if (httpUrlAvailable) {
			return new OkHttp3HttpUrlRequestBuilder(requestBuilder).build();
		} else {
			return new OkHttp3RequestBuilderWrapper(requestBuilder).build();
		}
	}

	public static HttpLoggingInterceptor getInterceptorLog() {
		// BODY level makes the interceptor log request and response lines, headers and bodies.
		HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new OkHttp3LogcatLogger());
		interceptor.setLevel(level);
		return interceptor;
	}

	@ReplaceCallSite
	public static Call newCall(OkHttpClient client, Request request) {
		return new OkHttp3TracingCall(client, request, client.newCall(request));
	}

}
