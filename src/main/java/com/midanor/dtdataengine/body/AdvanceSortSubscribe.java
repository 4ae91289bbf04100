package com.midanor.dtdataengine.body;

/**
 * Body of the subscription sort: image addresses and service ids of the subscribed services in
 * their new order, comma-separated.
 */
public class AdvanceSortSubscribe {
    private String imgUrl;
    private String serviceId;

    public AdvanceSortSubscribe() {
    }

    public AdvanceSortSubscribe(String imgUrl, String serviceId) {
        this.imgUrl = imgUrl;
        this.serviceId = serviceId;
    }
}
