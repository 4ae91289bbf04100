/*
 * Holds the special tag status reply: success, an error detail and a data object with one int
 * status. The status reads as 0 if never set, and data itself may be null.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getSpecialTagStatus.
 */
public class SpecialTagStatusInfo {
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
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
