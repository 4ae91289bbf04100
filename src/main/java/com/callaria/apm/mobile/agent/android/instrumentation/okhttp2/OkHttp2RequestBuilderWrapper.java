/*
 * Request.Builder subclass that forwards each overridden call to a wrapped builder and builds the
 * request from that builder alone. Each method returns the delegate rather than this, so calls
 * chained after the first go straight to the real builder.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.net.URL;

public class OkHttp2RequestBuilderWrapper extends Request.Builder {

    /**
     * Holds the real request state. build() reads only this builder, so an inherited method
     * without an override would change fields that are never used.
     */
    protected Request.Builder delegate;

    /**
     * The builder is stored by reference, so headers set before wrapping, such as the transaction
     * id, carry over.
     */
    public OkHttp2RequestBuilderWrapper(Request.Builder delegate) {
        this.delegate = delegate;
    }

    @Override
    public Request.Builder url(String url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder url(URL url) {
        return delegate.url(url);
    }

    @Override
    public Request.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Request.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Request.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Request.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Request.Builder cacheControl(CacheControl cacheControl) {
        return delegate.cacheControl(cacheControl);
    }

    @Override
    public Request.Builder get() {
        return delegate.get();
    }

    @Override
    public Request.Builder head() {
        return delegate.head();
    }

    @Override
    public Request.Builder post(RequestBody body) {
        return delegate.post(body);
    }

    @Override
    public Request.Builder delete(RequestBody body) {
        return delegate.delete(body);
    }

    @Override
    public Request.Builder delete() {
        return delegate.delete();
    }

    @Override
    public Request.Builder put(RequestBody body) {
        return delegate.put(body);
    }

    @Override
    public Request.Builder patch(RequestBody body) {
        return delegate.patch(body);
    }

    @Override
    public Request.Builder method(String method, RequestBody body) {
        return delegate.method(method, body);
    }

    @Override
    public Request.Builder tag(Object tag) {
        return delegate.tag(tag);
    }

    @Override
    public Request build() {
        // The result is the same as building the wrapped builder directly.
        return delegate.build();
    }
}
