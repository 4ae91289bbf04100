/*
 * Holds a city phone-book reply as plain read-only data: a success flag, then groups, each naming
 * an organisation and listing its department and telephone pairs.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getCitizenTel: the citizen phone book of a city, by organisation.
 */
public class AddressBookInfo {
    /**
     * There is no setter or constructor, so this stays false unless the reply fills it; check it
     * before reading data.
     */
    private boolean success;
    /**
     * Null when the reply has no list; no getter here swaps in an empty one.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String organization;
        private List<ListBean> list;

        public String getOrganization() {
            return organization;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String telephone;
            private String department;

            public String getTelephone() {
                return telephone;
            }

            public String getDepartment() {
                return department;
            }
        }
    }
}
