/*
 * Holds the apps matched to a page address behind a success flag and error text. Each entry has a
 * name, a url, and int level, type and status.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getAppInfoByUrl: the apps a page address belongs to.
 */
public class BridgeAppInfo {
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
     * Has the same level, type and status fields as AppInfo entries, but uses name in place of
     * serviceName and carries no service id.
     */
    public static class DataBean {
        private String name;
        private String url;
        private int level;
        private int type;
        private int status;

        public String getName() {
            return name;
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
