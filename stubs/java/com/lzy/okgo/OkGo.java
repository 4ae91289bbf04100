package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo 2.x, which no registry serves: HTTP requests on the served okhttp3, with the
 * callbacks handed back on the main thread. OkGo.get(url).tag(tag).execute(callback) sends a GET;
 * a FileCallback saves the body to a file and reports the progress.
 */
public class OkGo {

    private static OkGo sInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (sInstance == null) {
            sInstance = new OkGo();
        }
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** Runs callbacks on the main thread. */
    public Handler getDelivery() {
        return mDelivery;
    }
}
