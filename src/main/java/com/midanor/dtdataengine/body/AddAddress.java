/*
 * Collects one delivery address: the token, an id, the receiver's name and mobile, a zip code and
 * details, region names with their codes down to the street, and a default flag. Only setters
 * exist, so nothing in the class reads the values back, and unset fields stay null.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of addAddress and updateAddress: one delivery address of the user.
 */
public class AddAddress {
    private String token;
    /**
     * The same body serves adding and updating, so whether id is set is up to the caller; nothing
     * here checks it.
     */
    private String id;
    private String receiverName;
    private String mobile;
    private String zipCode;
    private String details;
    /**
     * Each region level keeps its name and its code in separate fields, and setting one does not
     * set the other.
     */
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String district;
    private String districtCode;
    private String street;
    /**
     * A string, not a boolean, so it holds whatever text the caller passes.
     */
    private String isDefault;

    public void setToken(String token) {
        this.token = token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
