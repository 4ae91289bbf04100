/*
 * Holds the home-page news reply as read-only values: a success flag, a result code and a list of
 * news items, each with title, link, picture, excerpt, publish time, view counts, comment and like
 * counts and category name. The classes have no setters or constructors, so every field keeps its
 * Java default (false, 0 or null) unless it is written directly.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getNewsBanner: the news shown on the home page.
 */
public class NewsBannerInfo {
    private boolean success;
    private int resultCode;
    /**
     * Returned as held, not copied, and null when absent, so callers must check it before
     * iterating.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String url;
        private String pic1;
        private String excerpter;
        private String publishTime;
        private String showPv;
        /**
         * Boxed Long, so unlike the int counts it can be null; unboxing it without a check throws
         * NullPointerException.
         */
        private Long sumPv;
        private int commentNum;
        private int likeNum;
        private String categoryName;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getPic1() {
            return pic1;
        }

        public String getExcerpter() {
            return excerpter;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getShowPv() {
            return showPv;
        }

        public Long getSumPv() {
            return sumPv;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
