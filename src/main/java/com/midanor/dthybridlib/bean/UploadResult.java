package com.midanor.dthybridlib.bean;

/** The upload server's reply: success, and in data the uploaded file's address. */
public class UploadResult {
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
