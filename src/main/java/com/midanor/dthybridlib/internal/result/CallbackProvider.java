package com.midanor.dthybridlib.internal.result;

import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;

/** Answers one bridge call for a container that handles it itself (HybridActivity.onJsCall). */
public class CallbackProvider {

    private final CallBackFunction mCallBackFunction;

    public CallbackProvider(CallBackFunction callBackFunction) {
        mCallBackFunction = callBackFunction;
    }

    public void emitSuccessResult() {
        mCallBackFunction.onCallBack(new SuccessResult().toJson());
    }

    public void emitFailResult() {
        mCallBackFunction.onCallBack(new FailResult().toJson());
    }
}
