/*
 * Holds the service app reply as a list of groups. Each group pairs a category object, which
 * carries only a name, with the list of apps in that category. Each app has an id, name, image,
 * link and level, type and status codes. Reading a category name goes through
 * getServiceCategoryDataBo(), which may be null, before getName().
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getServiceApp: service categories with their apps.
 */
public class ServiceAppInfo {
    private boolean success;
    private List<ServiceAppInfoBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<ServiceAppInfoBean> getData() {
        return data;
    }

    public static class ServiceAppInfoBean {
        private ServiceCategoryDataBoBean serviceCategoryDataBo;
        /**
         * The apps of a group are reached only through this list, which may be null or empty
         * whatever the category object holds.
         */
        private List<ServiceAppBean> serviceInfoDos;

        public ServiceCategoryDataBoBean getServiceCategoryDataBo() {
            return serviceCategoryDataBo;
        }

        public List<ServiceAppBean> getServiceInfoDos() {
            return serviceInfoDos;
        }

        public static class ServiceCategoryDataBoBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class ServiceAppBean {
            private int serviceId;
            private String serviceName;
            private String img;
            private String url;
            private int level;
            private int type;
            private int status;

            public int getServiceId() {
                return serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public String getImg() {
                return img;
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
