/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: one HTTP request with
 * its address, method and body; subclasses parse the answer.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private byte[] body;
    private String contentType;
    private Object cancelSign;
    private volatile boolean canceled;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** sends the JSON object as the body (application/json) */
    public void setDefineRequestBodyForJson(JSONObject jsonBody) {
        body = jsonBody.toString().getBytes(StandardCharsets.UTF_8);
        contentType = "application/json; charset=utf-8";
    }

    /** the sign that RequestQueue.cancelBySign matches */
    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    protected abstract T parseResponse(byte[] body) throws Exception;

    String url() {
        return url;
    }

    RequestMethod method() {
        return method;
    }

    byte[] body() {
        return body;
    }

    String contentType() {
        return contentType;
    }

    Object cancelSign() {
        return cancelSign;
    }

    void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }
}
