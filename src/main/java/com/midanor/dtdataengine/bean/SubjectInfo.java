/*
 * Holds the subjects of a city as a list. Each subject has a Long id, a name, image and link, int
 * type and page id, a tag image and tag version, the ints isFlash and isShowPageView, and a total
 * page view count. There are no setters, so values keep their defaults unless the private fields
 * are filled directly.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getSpecial: the subjects of a city.
 */
public class SubjectInfo {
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

    public static class DataBean {
        /**
         * Boxed Long that can be null, so unboxing it to a long without a check throws
         * NullPointerException.
         */
        private Long id;
        private String name;
        private String img;
        private String url;
        private int type;
        private int pageId;
        private String tagImg;
        private String tagVersion;
        private int isFlash;
        private int isShowPageView;
        private int totalPageView;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public int getPageId() {
            return pageId;
        }

        public String getTagImg() {
            return tagImg;
        }

        public String getTagVersion() {
            return tagVersion;
        }

        public int getIsFlash() {
            return isFlash;
        }

        public int getIsShowPageView() {
            return isShowPageView;
        }

        public int getTotalPageView() {
            return totalPageView;
        }
    }
}
