/*
 * Holds the certification reply as a success flag, an error text and a nested record with one page
 * address. The record, and so the address, stays null until filled from outside.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getCertifyUrlByUser: the certification page.
 */
public class ZhiMaAuthInfo {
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
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
