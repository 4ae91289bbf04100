/*
 * Holds app entries behind a success flag. Each entry gives a service id and name, a url, and
 * three int fields, level, type and status, which the class leaves uninterpreted.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getAppInfo: the app with an id.
 */
public class AppInfo {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * A list, so a caller wanting one app must pick an element and handle an empty or null list.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int serviceId;
        private String serviceName;
        private String url;
        private int level;
        private int type;
        private int status;

        public int getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getUrl() {
            return url;
        }

        public int getLevel() {
            return level;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }
    }
}
