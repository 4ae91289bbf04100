/*
 * Holds a point award reply: success, an error detail and a pointData object with the text to
 * display and the number of points. Unlike most replies in this package, the payload is named
 * pointData rather than data.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of the point awards: what was earned.
 */
public class PointInfo {
    private boolean success;
    private String errorDetail;
    private PointDataBean pointData;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public PointDataBean getPointData() {
        return pointData;
    }

    public static class PointDataBean {
        private String displayText;
        private int point;

        public String getDisplayText() {
            return displayText;
        }

        public int getPoint() {
            return point;
        }
    }
}
