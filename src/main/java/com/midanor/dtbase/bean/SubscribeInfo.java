package com.midanor.dtbase.bean;

/**
 * One subscribed service as the subscription screens keep it (Gson-stored in the local cache).
 */
public class SubscribeInfo {

    private String name;
    private String imgUrl;
    private int serviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
