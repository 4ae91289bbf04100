/*
 * Models the news collection list reply in three nested levels. The top object carries success and
 * an error detail. Its data holds a total and a list of entries, and each entry pairs its own id
 * with a DataBean that describes the news item. Reading an item therefore goes through
 * getData().getData() and then each entry's getData(), and any step can be null.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of the news collection list.
 */
public class NewsCollectionInfo {
    private boolean success;
    private String errorDetail;
    /**
     * The type is the nested DataBeanXX, not DataBean; a DataBean is only reached through the
     * DataBeanX entries.
     */
    private DataBeanXX data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public DataBeanXX getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String modifyAt;
        private int commentNum;
        private int likeNum;
        private String url;
        private int status;
        private String publishTime;
        private String excerpter;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getModifyAt() {
            return modifyAt;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }

        /**
         * This is the only setter in this file, so status is the one value of an item that can be
         * changed in place after it is read.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getExcerpter() {
            return excerpter;
        }
    }

    public static class DataBeanXX {
        /**
         * total is kept apart from data, and nothing here ties it to the size of that list.
         */
        private int total;
        private List<DataBeanX> data;

        public int getTotal() {
            return total;
        }

        public List<DataBeanX> getData() {
            return data;
        }

        public static class DataBeanX {
            private String id;
            private DataBean data;

            public String getId() {
                return id;
            }

            public DataBean getData() {
                return data;
            }
        }
    }
}
