/*
 * Draws one dot per page of the attached ViewPager, laid out along the chosen orientation. Grey
 * dots go down first and the selected page's dot is painted over them in blue. The pager listener
 * keeps the selected index and scroll fraction up to date and redraws on every change. Without a
 * pager or adapter the count is zero, so nothing is drawn and only padding is measured.
 */
package com.midanor.dtuniversalbanner.indicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.midanor.dtuniversalbanner.indicator.animation.AnimationType;

/**
 * Dots for the pages of a ViewPager; the selected one is filled. With AnimationType.WORM the
 * selection stretches towards the next dot while the pages scroll.
 */
public class PageIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The dot radius is 3dp and the gap between dots is 8dp, fixed at construction.
     */
    private final float mRadius;
    private final float mSpacing;
    private ViewPager mViewPager;
    private AnimationType mAnimationType = AnimationType.NONE;
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private int mSelected;
    private float mOffset;

    /**
     * Registered on the pager by setViewPager; it is the only source of mSelected and mOffset
     * after that.
     */
    private final ViewPager.OnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the leading side of the scroll and positionOffset runs from
            // 0 to 1 towards the next page, which is what the WORM drawing reads.
            mSelected = position;
            mOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            mSelected = position;
            mOffset = 0;
            invalidate();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 8 * density;
    }

    /**
     * viewPager must not be null. The listener is moved off an earlier pager so that two pagers
     * can't both drive the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mListener);
        // Starts at the pager's current page, because no scroll event comes until the user or code
        // moves it.
        mSelected = viewPager.getCurrentItem();
        // Changing the pager can change the dot count and therefore the size.
        requestLayout();
        invalidate();
    }

    public void setAnimationType(AnimationType animationType) {
        mAnimationType = animationType;
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
        // Width and height swap with orientation, so the view must be measured again.
        requestLayout();
    }

    private int count() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        // Example at density 1 with 3 pages: 3·6 + 2·8 = 34px along the axis plus padding. Across
        // the axis it is 6px plus padding.
        int length = (int) (n * 2 * mRadius + Math.max(0, n - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int thickness = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        boolean horizontal = mOrientation == Orientation.HORIZONTAL;
        // resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(horizontal ? length : thickness, widthMeasureSpec),
                resolveSize(horizontal ? thickness : length, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        // One dot's width plus one gap, for example 14px at density 1.
        float step = 2 * mRadius + mSpacing;
        for (int i = 0; i < n; i++) {
            mPaint.setColor(0xffd8d8d8);
            // With from equal to to, the rect is 2r square and its corners have radius r, so it
            // draws a circle.
            drawDot(canvas, i * step, i * step);
        }
        // Without this check a blue dot would be drawn at position 0 even when there are no pages.
        if (n == 0) {
            return;
        }
        mPaint.setColor(0xff2c7cff);
        float start = mSelected * step;
        // On the last page there is no next dot to stretch to, so it falls back to a plain dot.
        if (mAnimationType == AnimationType.WORM && mSelected + 1 < n) {
            // The head moves first and the tail follows. At offset 0.25 the tail is at start and
            // the head at start + 0.5·step. At offset 0.75 the tail is at start + 0.5·step and the
            // head at start + step.
            drawDot(canvas, start + Math.max(0, mOffset - 0.5f) * 2 * step, start + Math.min(1, mOffset * 2) * step);
        } else {
            drawDot(canvas, start, start);
        }
    }

    private void drawDot(Canvas canvas, float from, float to) {
        // a is the padding along the row of dots and b the padding across it; both depend on the
        // orientation.
        float a = (mOrientation == Orientation.HORIZONTAL ? getPaddingLeft() : getPaddingTop());
        float b = (mOrientation == Orientation.HORIZONTAL ? getPaddingTop() : getPaddingLeft());
        RectF rect = mOrientation == Orientation.HORIZONTAL
                ? new RectF(a + from, b, a + to + 2 * mRadius, b + 2 * mRadius)
                : new RectF(b, a + from, b + 2 * mRadius, a + to + 2 * mRadius);
        canvas.drawRoundRect(rect, mRadius, mRadius, mPaint);
    }
}
