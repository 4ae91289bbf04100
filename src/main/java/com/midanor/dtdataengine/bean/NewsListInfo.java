/*
 * Holds one page of news items for a category: a success flag and a list of items with title,
 * link, picture, excerpt, publish time, an int isHot, view counts and like and comment counts.
 * There are no setters, so values come only from whatever fills the private fields.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getNewsList: one page of the news of a category.
 */
public class NewsListInfo {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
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
        private int isHot;
        private String showPv;
        /**
         * Boxed Long that can be null, while showPv is kept as a String; neither is derived from
         * the other here.
         */
        private Long sumPv;
        private int likeNum;
        private int commentNum;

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

        public int getIsHot() {
            return isHot;
        }

        public String getShowPv() {
            return showPv;
        }

        public Long getSumPv() {
            return sumPv;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public int getCommentNum() {
            return commentNum;
        }
    }
}
