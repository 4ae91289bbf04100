/*
 * onInterceptTouchEvent keeps the down point of each gesture and compares the distance moved on
 * both axes at each move. A mostly sideways move is left to the touched row; anything else goes to
 * RecyclerView's own handling.
 */
package com.midanor.hngovernment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A vertical RecyclerView that leaves sideways swipes to its rows (the banners), taking only the
 * moves that are more vertical than horizontal.
 */
public class VerticalRecycleView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public VerticalRecycleView(Context context) {
        super(context);
    }

    public VerticalRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded on every down, so each gesture is measured from its own start.
            mDownX = e.getX();
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
            // Equal distances fall through to super. A move 10 px right and 10 px down is handled
            // by the list, while 12 px right and 5 px down is left to the row.
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
