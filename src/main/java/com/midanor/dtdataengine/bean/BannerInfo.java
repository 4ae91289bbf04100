/*
 * Holds a city's banners behind a success flag; each banner is a title, an image address and a
 * target address.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getBanner: the home page banners of a city.
 */
public class BannerInfo {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * BannerInfo2's banner type extends this class, so any field added here also appears on those
     * banners.
     */
    public static class DataBean {
        private String contentTitle;
        private String imgUrl;
        private String url;

        public String getContentTitle() {
            return contentTitle;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
