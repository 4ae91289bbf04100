package com.midanor.dtdataengine.bean;

/**
 * Reply that carries only the outcome, and data where the call returns one value.
 */
public class CommonInfo {
    private boolean success;
    private String errorDetail;
    private int resultCode;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getData() {
        return data;
    }
}
