package com.midanor.dthybridlib.internal.utils;

import com.midanor.dthybridlib.internal.result.CancelResult;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;

/** The answer texts of the results, for handlers that build them in one call. */
public class ResultCallBack {

    public String onSuccessResult(Object result) {
        return new SuccessResult(result).toJson();
    }

    public String onFailResult(String errorMessage) {
        return new FailResult(errorMessage).toJson();
    }

    public String onCancelResult(String message) {
        return new CancelResult(message).toJson();
    }
}
