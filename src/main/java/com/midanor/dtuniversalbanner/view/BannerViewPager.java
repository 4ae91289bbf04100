/*
 * Lets the banner switch off user swipes while its pages can still be changed from code.
 */
package com.midanor.dtuniversalbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The banner's pager; setCanScroll(false) leaves its pages to the timer alone.
 */
public class BannerViewPager extends ViewPager {

    /**
     * Touch dragging is allowed by default.
     */
    private boolean mCanScroll = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When false the pager neither handles nor intercepts touches, so a child or parent view
        // gets them. setCurrentItem still moves pages.
        return mCanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }
}
