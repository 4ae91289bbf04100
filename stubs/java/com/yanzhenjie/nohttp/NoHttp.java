/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: only what the app calls.
 * initialize keeps the settings that the request queues read when they send.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public final class NoHttp {

    private static volatile InitializationConfig sConfig;

    private NoHttp() {
    }

    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    /** the settings of initialize; fails when it has not run */
    public static InitializationConfig getInitializeConfig() {
        if (sConfig == null) {
            throw new IllegalStateException("NoHttp.initialize(...) has not been called");
        }
        return sConfig;
    }

    /** a queue that sends its requests on threadPoolSize threads */
    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new JsonObjectRequest(url, method);
    }

    /** sends one request and reads the answer with the initialized network layer and timeouts */
    public static NetworkExecutor.Result execute(RequestMethod method, String url, String contentType,
                                                 byte[] body) throws java.io.IOException {
        InitializationConfig config = getInitializeConfig();
        return config.networkExecutor.execute(method, url, contentType, body,
                config.connectTimeout, config.readTimeout);
    }
}
