/*
 * Holds the service search reply in nested levels. data holds a list of results, each result names
 * a category code and lists its hits, and each hit describes one service with id, name, image,
 * title, region, department, link and three int codes. Walking all hits means iterating the
 * results and then each result's hits, checking data, results and hits for null on the way.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of the service search.
 */
public class SearchInfo {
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
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        /**
         * One group of hits. categoryCode is a String, and the groups keep the order their lists
         * were filled in, as nothing here merges or sorts them.
         */
        public static class ResultsBean {
            private String categoryCode;
            private List<HitsBean> hits;

            public String getCategoryCode() {
                return categoryCode;
            }

            public List<HitsBean> getHits() {
                return hits;
            }

            public static class HitsBean {
                private int serviceId;
                private String serviceName;
                private String serviceImg;
                private String title;
                private String regionName;
                private String department;
                private String url;
                /**
                 * level, type and status are ints and read as 0 when absent; this class gives them
                 * no meaning of its own.
                 */
                private int level;
                private int type;
                private int status;

                public int getServiceId() {
                    return serviceId;
                }

                public String getServiceName() {
                    return serviceName;
                }

                public String getServiceImg() {
                    return serviceImg;
                }

                public String getTitle() {
                    return title;
                }

                public String getRegionName() {
                    return regionName;
                }

                public String getDepartment() {
                    return department;
                }

                public String getUrl() {
                    return url;
                }

                public int getLevel() {
                    return level;
                }

                public int getType() {
                    return type;
                }

                public int getStatus() {
                    return status;
                }
            }
        }
    }
}
