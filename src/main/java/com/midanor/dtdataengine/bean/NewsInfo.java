/*
 * Holds the news-category reply: a success flag and a data object with two lists, the categories
 * as id and name pairs and the news info entries. Both lists are returned as held and may be null,
 * so callers must check them.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getNewsCategory: the news categories and the first news.
 */
public class NewsInfo {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CategoryListBean> categoryList;
        private List<NewsInfoListBean> newsInfoList;

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public List<NewsInfoListBean> getNewsInfoList() {
            return newsInfoList;
        }

        public static class CategoryListBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class NewsInfoListBean {
        }
    }
}
