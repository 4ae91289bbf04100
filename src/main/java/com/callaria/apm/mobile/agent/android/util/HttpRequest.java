package com.callaria.apm.mobile.agent.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求对象
 */
public class HttpRequest {
    public String url;
    public Map<String, String> headers;
    public String method = "GET";
    public int chunkLength;
    public int connectTimeout;
    public int readTimeout;
    public byte[] body;
    public boolean gzip;

    /**
     * Only url and method are set. Headers stay null until the first addHeader, and chunk length,
     * timeouts, body and gzip keep their zero, null or false defaults.
     */
    public static HttpRequest create(String url, String method) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.method = method;
        return request;
    }

    public HttpRequest addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
        return this;
    }

    public HttpResponse execute() {
        return HttpHelper.sendRequest(this);
    }

    public boolean isSecure() {
        return url.startsWith("https");
    }
}
