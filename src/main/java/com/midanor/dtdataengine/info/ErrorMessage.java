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

    /**
     * A failure the server answered with its own result code (4 on the case list: no more pages).
     */
    public ErrorMessage(String errorDetail, int resultCode) {
        this.errorDetail = errorDetail;
        this.resultCode = resultCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getResultCode() {
        return resultCode;
    }
}
