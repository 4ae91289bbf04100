/*
 * Request builder wrapper that also forwards url(HttpUrl) to the wrapped builder; it is chosen
 * only after that class is found.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp3;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class OkHttp3HttpUrlRequestBuilder extends OkHttp3RequestBuilderWrapper {

    public OkHttp3HttpUrlRequestBuilder(Request.Builder requestBuilder) {
        super(requestBuilder);
    }
    
    @Override
    public Request.Builder url(HttpUrl url) {
        return delegate.url(url);
    }
}
