/*
 * Models the account reply as a success flag, an error text and one nested record of profile
 * fields. The record holds contact data, names, an identity number, region data and a flag on
 * whether the account may be changed. Every member is a getter, so the values come only from
 * whatever fills the fields from outside the class.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getUser: the personal account.
 */
public class UserInfo {
    private boolean success;
    private String errorDetail;
    /**
     * Null until filled, so check isSuccess and null before reading the nested record.
     */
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
        /**
         * authlevel and status are kept as strings, not numbers, so any test against them must
         * compare text.
         */
        private String authlevel;
        private String status;
        private String email;
        private String mobilephone;
        private String originalPhone;
        private String loginname;
        private String username;
        private String nickName;
        private String headpicture;
        private String idnum;
        private String originalIdnum;
        private String originalName;
        private String nation;
        private String sex;
        /**
         * A primitive boolean, so a value that was never filled reads as false, not null.
         */
        private boolean canChangeAccount;

        public String getAuthlevel() {
            return authlevel;
        }

        public String getStatus() {
            return status;
        }

        public String getEmail() {
            return email;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getOriginalPhone() {
            return originalPhone;
        }

        public String getLoginname() {
            return loginname;
        }

        public String getUsername() {
            return username;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadpicture() {
            return headpicture;
        }

        public String getIdnum() {
            return idnum;
        }

        public String getOriginalIdnum() {
            return originalIdnum;
        }

        public String getOriginalName() {
            return originalName;
        }

        public String getNation() {
            return nation;
        }

        public String getSex() {
            return sex;
        }

        public boolean isCanChangeAccount() {
            return canChangeAccount;
        }
    }
}
