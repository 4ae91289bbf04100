/*
 * Carries only the outcome of the captcha request, as a success flag and an error text.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of the forgotten-password captcha request.
 */
public class VerificationCodeInfo {
    private boolean success;
    private String errorDetail;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
