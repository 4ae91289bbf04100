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

    public static class DataBean {
    }
}
