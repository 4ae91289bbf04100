/*
 * Holds the subscribed services together with a header: data holds an exhibition object with a
 * name and a more image, plus the list of services. The list elements subclass
 * SubscribeExhibitionInfo.DataBean and add nothing, so code written for that type reads them too.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getSubscribeServiceWithMore: the subscribed services as the home page shows them.
 */
public class SubscribeExhibitionInfoWithMore {
    private boolean success;
    private String errorDetail;
    private DataBeanX data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private ExhibitionInfoDoBean exhibitionInfoDo;
        private List<DataBean> data;

        public ExhibitionInfoDoBean getExhibitionInfoDo() {
            return exhibitionInfoDo;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * A subscribed service, as in SubscribeExhibitionInfo.
         */
        public static class DataBean extends SubscribeExhibitionInfo.DataBean {
        }

        /**
         * name and moreImg are returned as raw strings, and this object may be null, so check it
         * before reading either.
         */
        public static class ExhibitionInfoDoBean {
            private String name;
            private String moreImg;

            public String getName() {
                return name;
            }

            public String getMoreImg() {
                return moreImg;
            }
        }
    }
}
