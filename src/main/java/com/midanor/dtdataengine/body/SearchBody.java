/*
 * Carries the search word, region code, start number, size and category code, all as strings,
 * through setters only.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the service search.
 */
public class SearchBody {
    private String word;
    private String regionCode;
    /**
     * startNo and size are strings, so the caller must turn numbers into text first, for example
     * 20 as "20".
     */
    private String startNo;
    private String size;
    private String categoryCode;

    public void setWord(String word) {
        this.word = word;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setStartNo(String startNo) {
        this.startNo = startNo;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
