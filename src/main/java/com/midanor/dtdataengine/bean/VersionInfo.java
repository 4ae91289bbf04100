/*
 * Holds the version reply as a success flag, an error text and a nested record. That record gives
 * the version, a download address, a description and an update flag, all as strings.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of checkVersion: the newest version.
 */
public class VersionInfo {
    private boolean success;
    private String errorDetail;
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
        private String version;
        private String downloadUrl;
        private String description;
        /**
         * A string, not a boolean, so callers must compare its text rather than test it as a flag.
         */
        private String mustUpdate;

        public String getVersion() {
            return version;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getMustUpdate() {
            return mustUpdate;
        }
    }
}
