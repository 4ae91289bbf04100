/*
 * Models a reply nested three deep. The outer success flag and error text wrap a record holding a
 * total and a list of entries, and each entry pairs an id with a record of address, title, excerpt
 * and status. Only status can change after the reply is read, through its setter; every other
 * field is read-only.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of the work collection list.
 */
public class WorkCollectionInfo {
    private boolean success;
    private String errorDetail;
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

    public static class DataBeanXX {
        /**
         * Kept apart from the list's size, and nothing here keeps the two equal.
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

            public static class DataBean {
                private String url;
                private String title;
                private String excerpter;
                private int status;

                public String getUrl() {
                    return url;
                }

                public String getTitle() {
                    return title;
                }

                public String getExcerpter() {
                    return excerpter;
                }

                public int getStatus() {
                    return status;
                }

                /**
                 * The one setter in the reply, so a caller can change an entry's status in place
                 * without building a new object.
                 */
                public void setStatus(int status) {
                    this.status = status;
                }
            }
        }
    }
}
