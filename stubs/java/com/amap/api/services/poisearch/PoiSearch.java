package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * Plain stand-in for the AMap search SDK, whose search service can't be had here (no registry
 * serves the SDK, and its server is outside). searchPOIAsyn finds nothing: on the main thread, after
 * the call returns, the listener gets onPoiSearched(null, NO_SERVICE).
 */
public class PoiSearch {

    /** The error code the stand-in answers with: no search service is reachable. */
    public static final int NO_SERVICE = 1804;

    private final Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(null, NO_SERVICE);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String mKeyWord;

        public Query(String keyWord, String type, String city) {
            mKeyWord = keyWord;
        }
    }

    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadius;

        public SearchBound(LatLonPoint center, int radius) {
            mCenter = center;
            mRadius = radius;
        }
    }
}
