/*
 * Holds the hot words reply: success, an error detail and a data object with two strings. Both are
 * returned raw. Nothing here splits hotWordList, so callers that need separate words must split it
 * themselves.
 */
package com.midanor.dtdataengine.bean;

/**
 * Reply of getHotWords: the first hot word and the list, comma-separated.
 */
public class SearchHotWordsInfo {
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
        private String hotWordFirst;
        private String hotWordList;

        public String getHotWordFirst() {
            return hotWordFirst;
        }

        public String getHotWordList() {
            return hotWordList;
        }
    }
}
