/*
 * Holds one page of the user's cases: success, error detail, result code and a list of short case
 * entries with id, project name, creation time and handling state. The list may be null and is
 * returned as held.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getApasList: one page of the user's cases.
 */
public class OfficeListInfo {
    private boolean success;
    private String errorDetail;
    private List<DataBean> data;
    /**
     * Independent of data; as an int it reads as 0 when the reply lacks it.
     */
    private int resultCode;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public static class DataBean {
        private String projId;
        private String projectName;
        private String createTime;
        private String handleState;

        public String getProjId() {
            return projId;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getHandleState() {
            return handleState;
        }
    }
}
