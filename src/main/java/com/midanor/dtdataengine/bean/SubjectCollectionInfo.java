/*
 * Holds the subject collection list reply in three levels. The top object has success and an error
 * detail, data holds a total and a list of entries, and each entry pairs an id with a DataBean
 * describing one subject. Here DataBean is nested inside DataBeanX, so it is referred to as
 * DataBeanXX.DataBeanX.DataBean.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of the subject collection list.
 */
public class SubjectCollectionInfo {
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
                private int type;
                private String url;
                private String title;
                private int pageId;
                /**
                 * Boxed Long, so it can be null, while pageId is an int that reads as 0 when
                 * absent.
                 */
                private Long specialId;
                private int status;

                public int getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }

                public String getTitle() {
                    return title;
                }

                public int getPageId() {
                    return pageId;
                }

                public Long getSpecialId() {
                    return specialId;
                }

                public int getStatus() {
                    return status;
                }

                /**
                 * The only setter in this file; it lets status be changed in place on an item
                 * already in the list.
                 */
                public void setStatus(int status) {
                    this.status = status;
                }
            }
        }
    }
}
