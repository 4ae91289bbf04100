/*
 * Holds a company's credit summary behind a success flag and error text: an id string and two
 * ints, hongmdsl and heimdsl.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getLegalCreditInfo: a company's credit summary.
 */
public class LegalCreditInfo {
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
        private String id;
        /**
         * Both ints read 0 when the reply leaves them out, the same as an explicit 0.
         */
        private int hongmdsl;
        private int heimdsl;

        public String getId() {
            return id;
        }

        public int getHongmdsl() {
            return hongmdsl;
        }

        public int getHeimdsl() {
            return heimdsl;
        }
    }
}
