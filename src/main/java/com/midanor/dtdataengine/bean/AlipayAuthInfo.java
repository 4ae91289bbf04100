package com.midanor.dtdataengine.bean;

/**
 * Reply of nextAuthInfo: the signed string that starts the Alipay authorisation.
 */
public class AlipayAuthInfo {
    private boolean success;
    private String errorDetail;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getData() {
        return data;
    }
}
