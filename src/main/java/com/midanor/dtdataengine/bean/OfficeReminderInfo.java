package com.midanor.dtdataengine.bean;

/**
 * Reply of doSendSms: the text to show.
 */
public class OfficeReminderInfo {
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
