/*
 * Holds the start picture reply: success, an error detail and a data object whose one value is the
 * image string; check data for null before reading it.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getSplash: the start picture.
 */
public class SplashPicInfo {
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
        private String img;

        public String getImg() {
            return img;
        }
    }
}
