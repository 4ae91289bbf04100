/*
 * Holds the telephone search reply: a success flag and a list of matches, with no error detail
 * field. The list is returned as held, not copied, and may be null, so check it before iterating.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of searchCitizenTel.
 */
public class SearchAddressBookInfo {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One number found: the organization, its department and the telephone. */
    public static class DataBean {
        private String organization;
        private String department;
        private String telephone;

        public String getOrganization() {
            return organization;
        }

        public String getDepartment() {
            return department;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
