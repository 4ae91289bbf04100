/*
 * Request builder wrapper that also forwards url(HttpUrl) to the wrapped builder; build() creates
 * it only after that class is found.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp2;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

public class OkHttp2HttpUrlRequestBuilder extends OkHttp2RequestBuilderWrapper {

    public OkHttp2HttpUrlRequestBuilder(Request.Builder requestBuilder) {
        super(requestBuilder);
    }
    
    @Override
    public Request.Builder url(HttpUrl url) {
        return delegate.url(url);
    }
}
