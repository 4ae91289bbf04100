/*
 * Response.Builder that forwards every call to a wrapped builder except body(). body() first reads
 * the whole body into memory and substitutes an OkHttp2BufferedResponseBody over that buffer.
 * Buffering lets the response's size be taken from the buffer later, while the app still reads the
 * same bytes. Each method returns the delegate, so chained calls after the first bypass this
 * wrapper.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp2;

import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;

public final class OkHttp2ResponseBuilderWrapper extends Response.Builder {

	private static final Logger2 logger = LoggerFactory.getLogger();

	private Response.Builder delegate;

	public OkHttp2ResponseBuilderWrapper(Response.Builder delegate) {
		this.delegate = delegate;
	}

	@Override
	public Response.Builder request(Request request) {
		return delegate.request(request);
	}

	@Override
	public Response.Builder protocol(Protocol protocol) {
		return delegate.protocol(protocol);
	}

	@Override
	public Response.Builder code(int code) {
		return delegate.code(code);
	}

	@Override
	public Response.Builder message(String message) {
		return delegate.message(message);
	}

	@Override
	public Response.Builder handshake(Handshake handshake) {
		return delegate.handshake(handshake);
	}

	@Override
	public Response.Builder header(String name, String value) {
		return delegate.header(name, value);
	}

	@Override
	public Response.Builder addHeader(String name, String value) {
		return delegate.addHeader(name, value);
	}

	@Override
	public Response.Builder removeHeader(String name) {
		return delegate.removeHeader(name);
	}

	@Override
	public Response.Builder headers(Headers headers) {
		return delegate.headers(headers);
	}

	@Override
	public Response.Builder body(ResponseBody body) {
		// readAll drains the original source until it is exhausted, so a large body is held in
		// memory in full before the response is built.
		Buffer buffer = new Buffer();
		try {
			body.source().readAll(buffer);
		} catch (IOException e) {
			// On a read error, the bytes read so far stay in the buffer and become the new body;
			// the exception is only logged.
			logger.error("Exception when reading from Response body: ", e);
		}
		return delegate.body(new OkHttp2BufferedResponseBody(body, buffer));
	}

	@Override
	public Response.Builder networkResponse(Response networkResponse) {
		return delegate.networkResponse(networkResponse);
	}

	@Override
	public Response.Builder cacheResponse(Response cacheResponse) {
		return delegate.cacheResponse(cacheResponse);
	}

	@Override
	public Response.Builder priorResponse(Response priorResponse) {
		return delegate.priorResponse(priorResponse);
	}

	@Override
	public Response build() {
		return delegate.build();
	}
}
