/*
 * Holds a city's hot services behind a success flag and error text. Each entry has an id, name,
 * image, intro, url, and the int level, type and status.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getHotService: the hot services of a city.
 */
public class ExhibitionInfo {
    private boolean success;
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

    /**
     * Shares serviceId, serviceName, url, level, type and status with AppInfo entries and adds
     * serviceImg and intro. The two types are not linked in code, so a change to one does not
     * reach the other.
     */
    public static class DataBean {
        private int serviceId;
        private String serviceName;
        private String serviceImg;
        private String intro;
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

        public String getServiceImg() {
            return serviceImg;
        }

        public String getIntro() {
            return intro;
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
