/*
 * Holds a legal person's login result behind a success flag and error text. data carries the user
 * id, token, refresh token, auth level, original phone and login name, int legalType and
 * legalGender, and a nation string.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of the legal-person login.
 */
public class LegalLoginInfo {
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
        private String userid;
        /**
         * token and refreshToken are only stored here; the class does nothing about expiry or
         * renewal.
         */
        private String token;
        private String refreshToken;
        private String authlevel;
        private String originalPhone;
        private String originalLoginname;
        /**
         * LoginInfo keeps sex and nation as strings, but here gender is an int and there is an
         * extra int legalType; both read 0 when absent.
         */
        private int legalType;
        private int legalGender;
        private String legalNation;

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

        public String getOriginalPhone() {
            return originalPhone;
        }

        public String getOriginalLoginname() {
            return originalLoginname;
        }

        public int getLegalType() {
            return legalType;
        }

        public int getLegalGender() {
            return legalGender;
        }

        public String getLegalNation() {
            return legalNation;
        }
    }
}
