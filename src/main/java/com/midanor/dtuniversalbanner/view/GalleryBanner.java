package com.midanor.dtuniversalbanner.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A banner that shows the edges of the pages beside the current one.
 */
public class GalleryBanner extends UniversalBanner {

    public GalleryBanner(Context context) {
        this(context, null);
    }

    public GalleryBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        getViewPager().setClipToPadding(false);
        getViewPager().setPadding(dp(30), 0, dp(30), 0);
        getViewPager().setPageMargin(dp(10));
    }
}
