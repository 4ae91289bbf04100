/*
 * Holds the services of a category as a list of exhibition sections. Each section has a name, an
 * int layout type, an image, a color string, a notice flag and image, and its list of services.
 * Each service carries three int ids (appID, serviceId, id), a name, image, link, level, type and
 * status codes, tag and notice images, an intro, a tag version and an isFlash int. Section and
 * service each have their own isNotice and noticeImg, so a notice can be read at either level.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getAllService: the service sections of a category with their services.
 */
public class ServiceInfo {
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
        private String exhibitionName;
        private int layoutType;
        private List<ExhibitionServiceBean> exhibitionService;
        private String exhibitionImg;
        /**
         * Kept as a raw String; nothing here parses or checks it as a color value.
         */
        private String color;
        private int isNotice;
        private String noticeImg;

        public String getExhibitionName() {
            return exhibitionName;
        }

        public int getLayoutType() {
            return layoutType;
        }

        public List<ExhibitionServiceBean> getExhibitionService() {
            return exhibitionService;
        }

        public String getExhibitionImg() {
            return exhibitionImg;
        }

        public String getColor() {
            return color;
        }

        public int getIsNotice() {
            return isNotice;
        }

        public String getNoticeImg() {
            return noticeImg;
        }

        public static class ExhibitionServiceBean {
            private int appID;
            private int serviceId;
            private String serviceName;
            private String serviceImg;
            private String url;
            private int level;
            private int type;
            private int status;
            private String tagImg;
            private int isNotice;
            private String noticeImg;
            private String intro;
            private int id;
            /**
             * A String, not a number, so any comparison between versions is left to the caller.
             */
            private String tagVersion;
            private int isFlash;

            public int getAppID() {
                return appID;
            }

            public int getServiceId() {
                return serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public String getServiceImg() {
                return serviceImg;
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

            public String getTagImg() {
                return tagImg;
            }

            /**
             * tagImg and noticeImg are the only values in this file with setters. They are
             * therefore the only ones that can be replaced on an item after it is read; every
             * other field keeps what it was filled with.
             */
            public void setTagImg(String tagImg) {
                this.tagImg = tagImg;
            }

            public int getIsNotice() {
                return isNotice;
            }

            public String getNoticeImg() {
                return noticeImg;
            }

            public void setNoticeImg(String noticeImg) {
                this.noticeImg = noticeImg;
            }

            public String getIntro() {
                return intro;
            }

            public int getId() {
                return id;
            }

            public String getTagVersion() {
                return tagVersion;
            }

            public int getIsFlash() {
                return isFlash;
            }
        }
    }
}
