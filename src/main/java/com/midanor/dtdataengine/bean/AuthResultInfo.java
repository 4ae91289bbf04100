/*
 * Holds a list of authentication records behind a success flag and error text; each record pairs
 * an int channel with an int result.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getAuthenticationChannel: the user's authentications, one per channel.
 */
public class AuthResultInfo {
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
        /**
         * Both are raw ints with no constants here. A missing field reads as 0, which a caller
         * cannot tell apart from a 0 that was sent.
         */
        private int authenticationChannel;
        private int authenticationResult;

        public int getAuthenticationChannel() {
            return authenticationChannel;
        }

        public int getAuthenticationResult() {
            return authenticationResult;
        }
    }
}
