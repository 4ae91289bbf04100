/*
 * Holds skin entries behind a success flag and error text; each entry is a code, an int type and a
 * string value.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getDynamicSkin: the festival skins of the home page.
 */
public class DynamicSkinInfo {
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
        /**
         * The class does not tie type to value; the caller decides how value is read for each
         * type.
         */
        private String code;
        private int type;
        private String value;

        public String getCode() {
            return code;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
