/*
 * Holds a company's basic credit record behind a success flag and error text, as a flat list of
 * label and value strings under data.items.
 */
package com.midanor.dtdataengine.bean;

import java.util.List;

/**
 * Reply of getLegalCreditBase: a company's basic credit record.
 */
public class LegalCreditBasicInfo {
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
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Each label arrives with its value, so the pairs can be listed in order without a field
         * for each item.
         */
        public static class ItemsBean {
            private String label;
            private String value;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
