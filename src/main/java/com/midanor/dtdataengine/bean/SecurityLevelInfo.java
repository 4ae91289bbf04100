/*
 * Holds the account security reply: success, an error detail and a data object with an int
 * security level, phone, email and a list of security questions. The question list is typed
 * List<Object>, so its elements carry no declared type and must be cast by whoever reads them.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getUserSecurityLevel.
 */
public class SecurityLevelInfo {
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
        private int accountSecurityLevel;
        private String phone;
        private String email;
        private List<Object> securityQuestionDtos;

        public int getAccountSecurityLevel() {
            return accountSecurityLevel;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public List<Object> getSecurityQuestionDtos() {
            return securityQuestionDtos;
        }
    }
}
