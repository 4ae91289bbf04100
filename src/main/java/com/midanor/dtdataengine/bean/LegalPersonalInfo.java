/*
 * Holds a legal person's account behind a success flag and error text: auth level, login name,
 * picture, two phones, enterprise name, credit code, representative, gender as an int, nation and
 * id number.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getUserLegal: the legal person's account.
 */
public class LegalPersonalInfo {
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
        /**
         * A String here and in both login replies, so comparing it with a number needs parsing
         * first.
         */
        private String authlevel;
        private String loginname;
        private String headpicture;
        /**
         * mobilephone and originalPhone are separate fields, and nothing in the class relates one
         * to the other.
         */
        private String mobilephone;
        private String originalPhone;
        private String enterpriseName;
        private String creditCode;
        private String legalRepresentative;
        /**
         * An int, as in LegalLoginInfo, and it reads 0 when the field is absent.
         */
        private int legalGender;
        private String legalNation;
        private String idnum;

        public String getAuthlevel() {
            return authlevel;
        }

        public String getLoginname() {
            return loginname;
        }

        public String getHeadpicture() {
            return headpicture;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public String getOriginalPhone() {
            return originalPhone;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public String getLegalRepresentative() {
            return legalRepresentative;
        }

        public int getLegalGender() {
            return legalGender;
        }

        public String getLegalNation() {
            return legalNation;
        }

        public String getIdnum() {
            return idnum;
        }
    }
}
