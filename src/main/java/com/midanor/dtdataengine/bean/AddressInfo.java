/*
 * Carries a user's delivery addresses as read-only data. A caller checks isSuccess, reads
 * errorDetail on failure, and otherwise walks data for each address. Each address keeps names and
 * codes for province, city and district side by side, plus street and details. isDefault is the
 * only field in the file with a setter, so a caller can change which entry counts as the default
 * in memory without a new reply.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getAddressList: the user's delivery addresses.
 */
public class AddressInfo {
    private boolean success;
    /**
     * Only meaningful when success is false; nothing here fills it, so it is null unless the reply
     * supplies it.
     */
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
        private String id;
        private int isDefault;
        private String receiverName;
        private String mobile;
        private String zipCode;
        private String details;
        private String province;
        private String provinceCode;
        private String city;
        private String cityCode;
        private String district;
        private String districtCode;
        private String street;

        public String getId() {
            return id;
        }

        public int getIsDefault() {
            return isDefault;
        }

        /**
         * Changes only this in-memory object and sends nothing back. Other entries keep their own
         * flags, so moving the default means clearing the old entry as well.
         */
        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getDetails() {
            return details;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getCity() {
            return city;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getDistrict() {
            return district;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public String getStreet() {
            return street;
        }
    }
}
