/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the listener of one
 * queued request, called on the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /** the server answered with a 2xx status and a body that parsed */
    void onSucceed(int what, Response<T> response);

    /** no answer, an error status, or a body that did not parse */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
