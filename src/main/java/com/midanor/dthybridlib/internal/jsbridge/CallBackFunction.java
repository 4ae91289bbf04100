package com.midanor.dthybridlib.internal.jsbridge;

/** The answer to one bridge call: data is the JSON text the page's callback gets. */
public interface CallBackFunction {
    void onCallBack(String data);
}
