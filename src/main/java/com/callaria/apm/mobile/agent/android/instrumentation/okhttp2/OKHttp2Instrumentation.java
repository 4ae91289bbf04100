/*
 * Replaces OkHttp 2 call sites so that each built request carries a random transaction id header
 * and each Call is wrapped in OkHttp2TracingCall. Response builders are wrapped so their bodies
 * get buffered, and connections returned by OkUrlFactory.open are wrapped too. build tags the
 * request before it is built; newCall then wraps the client's real call, and the tracing call
 * reads the header back when it records the request.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp2;

import com.callaria.apm.mobile.agent.android.instrumentation.HttpURLConnectionWrapper;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpsURLConnectionWrapper;
import com.callaria.apm.mobile.agent.android.instrumentation.ReplaceCallSite;
import com.callaria.apm.mobile.agent.android.instrumentation.WrapReturn;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.net.HttpURLConnection;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class OKHttp2Instrumentation {

    /**
     * Null until the first build call probes for the HttpUrl class; after that, the cached answer
     * picks the wrapper for every later request.
     */
    static Boolean httpUrlAvailable;

    @ReplaceCallSite
    public static Request build(Request.Builder requestBuilder) {
		// Two random longs make a 128-bit id printed in UUID form; header() replaces any earlier
		// value of this name, so a builder passed through here twice carries only the latest id.
		String id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
		requestBuilder.header("UyunTxid", id);
        if (httpUrlAvailable == null) {
            try {
                Class.forName("com.squareup.okhttp.HttpUrl");
                httpUrlAvailable = true;
            } catch (ClassNotFoundException ex) {
                httpUrlAvailable = false;
            }
        }
        // Both wrappers build from the same wrapped builder, so the Request equals
        // requestBuilder.build(). The HttpUrl variant overrides url(HttpUrl), so it is only
        // created once that class is known to load.
        if (httpUrlAvailable) {
            return new OkHttp2HttpUrlRequestBuilder(requestBuilder).build();
        } else {
            return new OkHttp2RequestBuilderWrapper(requestBuilder).build();
        }
    }

    @ReplaceCallSite
    public static Call newCall(OkHttpClient client, Request request) {
        return new OkHttp2TracingCall(client, request, client.newCall(request));
    }
    
    @ReplaceCallSite
    public static Response.Builder newBuilder(Response.Builder builder) {
    	OkHttp2ResponseBuilderWrapper wrapper = new OkHttp2ResponseBuilderWrapper(builder);
    	return wrapper;
    }

    @ReplaceCallSite
    public static Response.Builder body(Response.Builder builder, ResponseBody body) {
    	OkHttp2ResponseBuilderWrapper wrapper = new OkHttp2ResponseBuilderWrapper(builder);
    	// The wrapper buffers the body and then returns the delegate builder, so later chained
    	// calls act on the original builder.
    	return wrapper.body(body);
    }

    @WrapReturn(className = "com/squareup/okhttp/OkUrlFactory", methodName = "open", methodDesc="(Ljava/net/URL;)Ljava/net/HttpURLConnection;")
    public static HttpURLConnection urlFactoryOpen(HttpURLConnection urlConnection)
    {
        if (urlConnection == null)
            return null;

        // HTTPS is tested first because HttpsURLConnection is a subclass of HttpURLConnection and
        // would otherwise get the plain wrapper.
        if (urlConnection instanceof HttpsURLConnection) {
            return new HttpsURLConnectionWrapper((HttpsURLConnection)urlConnection);
        }
        else {
            return new HttpURLConnectionWrapper(urlConnection);
        }
    }

}
