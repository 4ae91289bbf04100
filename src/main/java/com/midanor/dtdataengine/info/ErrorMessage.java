package com.midanor.dtdataengine.info;

/**
 * Why a request failed: the server's errorDetail, or a fixed network-error text.
 */
public class ErrorMessage {
    private String errorDetail;
    private int resultCode;

    public ErrorMessage(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getResultCode() {
        return resultCode;
    }
}
