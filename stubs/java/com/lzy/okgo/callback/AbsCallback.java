package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x's AbsCallback, which no registry serves: what a request hands back.
 * convertSuccess runs on okhttp's thread; every other method runs on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Called on the calling thread before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful response into the result; runs on okhttp's thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** call and response are null where the request never went out or no response came. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last, after onSuccess (t set) or onError (e set). */
    public void onAfter(T t, Exception e) {
    }

    /** progress runs from 0 to 1; networkSpeed is in bytes per second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
