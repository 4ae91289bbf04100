package com.midanor.dtdataengine.bean;

/**
 * Reply of the mailbox captcha requests.
 */
public class EmailVerificationCodeInfo {
    private boolean success;
    private String errorDetail;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
