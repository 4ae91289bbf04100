/*
 * Copies two entries out of the pay SDK's raw result map. A null map leaves both fields null, as
 * does a map that lacks either key.
 */
package com.midanor.dthybridlib.bean;

import java.util.Map;

/** The pay SDK's answer map: resultStatus ("9000" paid), result. */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
