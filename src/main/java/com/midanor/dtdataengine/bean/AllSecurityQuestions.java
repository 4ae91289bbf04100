/*
 * Holds a list of security questions behind a success flag and error text; each entry pairs an int
 * question with a title string.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of the security-question reads.
 */
public class AllSecurityQuestions {
    private boolean success;
    private String errorDetail;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int question;
        private String title;

        /**
         * An int cannot be null, so an entry missing this field reads as 0.
         */
        public int getQuestion() {
            return question;
        }

        public String getTitle() {
            return title;
        }
    }
}
