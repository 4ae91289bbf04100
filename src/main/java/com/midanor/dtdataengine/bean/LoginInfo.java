/*
 * Holds a personal login or app registration result: a success flag, error text, an int result
 * code, and data with the user id, tokens, auth level, sex, nation, original phone, login name and
 * openId.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of the personal logins and of registerApp.
 */
public class LoginInfo {
    private boolean success;
    private String errorDetail;
    /**
     * An int that reads 0 when absent, so a missing code cannot be told apart from a code of 0.
     */
    private int resultCode;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userid;
        private String token;
        private String refreshToken;
        private String authlevel;
        /**
         * sex and nation are Strings here, while the legal-person replies use an int legalGender
         * and a legalNation string.
         */
        private String sex;
        private String nation;
        private String originalPhone;
        private String originalLoginname;
        /**
         * The legal login reply has no matching field, so code shared between the two logins
         * cannot rely on it.
         */
        private String openId;

        public String getUserid() {
            return userid;
        }

        public String getToken() {
            return token;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getAuthlevel() {
            return authlevel;
        }

        public String getSex() {
            return sex;
        }

        public String getNation() {
            return nation;
        }

        public String getOriginalPhone() {
            return originalPhone;
        }

        public String getOriginalLoginname() {
            return originalLoginname;
        }

        public String getOpenId() {
            return openId;
        }
    }
}
