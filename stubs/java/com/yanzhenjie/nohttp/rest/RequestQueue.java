/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: a queue that sends its
 * requests on a fixed number of background threads and calls each listener back on the main
 * thread. A cancelled request that has not been answered yet calls its listener no more.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NetworkExecutor;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "RequestQueue");
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        pending.add(request);
        executor.execute(() -> {
            deliver(request, () -> listener.onStart(what));
            Response<T> response;
            boolean succeeded = false;
            try {
                Logger.d(request.method() + " " + request.url());
                NetworkExecutor.Result result = NoHttp.execute(request.method(), request.url(),
                        request.contentType(), request.body());
                if (result.code / 100 == 2) {
                    response = new Response<>(request.url(), result.code, request.parseResponse(result.body), null);
                    succeeded = true;
                } else {
                    response = new Response<>(request.url(), result.code, null,
                            new java.io.IOException("HTTP " + result.code));
                }
            } catch (Exception e) {
                response = new Response<>(request.url(), 0, null, e);
            }
            Logger.d(response.toString());
            Response<T> outcome = response;
            if (succeeded) {
                deliver(request, () -> listener.onSucceed(what, outcome));
            } else {
                deliver(request, () -> listener.onFailed(what, outcome));
            }
            deliver(request, () -> {
                pending.remove(request);
                listener.onFinish(what);
            });
        });
    }

    private void deliver(Request<?> request, Runnable callback) {
        mainHandler.post(() -> {
            if (!request.isCanceled()) {
                callback.run();
            } else {
                pending.remove(request);
            }
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : pending) {
            if (sign != null && sign.equals(request.cancelSign())) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : pending) {
            request.cancel();
        }
    }
}
