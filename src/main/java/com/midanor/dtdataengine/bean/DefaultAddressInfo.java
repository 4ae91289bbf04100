/*
 * Holds the default address as four strings, province, city, district and details, behind a
 * success flag and error text.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getDefaultAddress.
 */
public class DefaultAddressInfo {
    private boolean success;
    private String errorDetail;
    /**
     * A single object. Unlike AddressInfo entries it carries no id, codes or receiver.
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
        private String province;
        private String city;
        private String district;
        private String details;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetails() {
            return details;
        }
    }
}
