/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the outcome of one
 * request: its status code (0 when there was no answer), the parsed body, or what went wrong.
 */
package com.yanzhenjie.nohttp.rest;

public final class Response<T> {

    private final String url;
    private final int code;
    private final T result;
    private final Exception exception;

    Response(String url, int code, T result, Exception exception) {
        this.url = url;
        this.code = code;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "Response{" + url + ", code=" + code
                + (exception != null ? ", exception=" + exception : ", result=" + result) + "}";
    }
}
