package com.midanor.dtdataengine.bean;

/**
 * Reply of the first registration step.
 */
public class FirstStepRegistrationInfo {
    private boolean success;
    private String errorDetail;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
