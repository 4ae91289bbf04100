package com.midanor.dtdataengine.bean;

/**
 * Banner groups, each with its banners.
 */
public class BannerInfo2 {
    public static class DataBean {
        /**
         * A banner, as in BannerInfo.
         */
        public static class BannerContentListBean extends BannerInfo.DataBean {
        }
    }
}
