package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** Plain stand-in for the AMap search SDK (no registry serves it): the places one search found. */
public class PoiResult {
    private final ArrayList<PoiItem> mPois = new ArrayList<>();

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
