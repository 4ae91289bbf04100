package com.midanor.dtdataengine.bean;

/**
 * Reply of getUser as the mine page reads it.
 */
public class PersonalSettingInfo {
    private boolean success;
    private String errorDetail;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
