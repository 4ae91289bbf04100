package com.amap.api.services.core;

/**
 * Plain stand-in for the AMap search SDK (no registry serves it): a place a search found. The
 * stand-in search finds none, so nothing here makes one.
 */
public class PoiItem {
    private String mTitle;
    private String mSnippet;
    private LatLonPoint mLatLonPoint;
    private String mProvinceName;
    private String mCityName;
    private String mAdName;
    private String mCityCode;
    private String mAdCode;

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getAdName() {
        return mAdName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getAdCode() {
        return mAdCode;
    }
}
