/*
 * Draws three horizontal lines and animates them into an X and back. startXAnimation and
 * resetAnimation drive mDegree between 0 and 45 over 500 ms. Each step derives the middle line's
 * alpha and the outer lines' vertical shift from mDegree, and onDraw reads these three fields on
 * every frame. isXState reports the state last requested, not whether an animation has finished.
 */
package com.midanor.dtbase.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.midanor.dtbase.utils.Tools;

public class MenuView extends View {

    private Paint mPaint;
    private Paint mCenterPaint;
    private int mWidth;
    private int mHeight;
    private float mDegree;
    private float mPosition;
    private int mAlpha = 255;
    private int mMenuColor;
    private boolean mIsXState = false;

    /**
     * Each line is px40 long, starting at a quarter of the width. The outer lines sit px12 above
     * and below the middle line, and px4 is the stroke width for both paints.
     */
    private int px4 = Tools.dp2px(2);
    private int px12 = Tools.dp2px(6);
    private int px40 = Tools.dp2px(20);
    private int px20 = Tools.dp2px(10);

    public MenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDegree = 0;
        mPosition = 0;
        init();
    }

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(px4);

        mCenterPaint = new Paint();
        mCenterPaint.setAntiAlias(true);
        mCenterPaint.setColor(Color.WHITE);
        mCenterPaint.setStrokeWidth(px4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = this.getWidth();
        mHeight = this.getHeight();
        // Rotating by mDegree around the top line's centre, then by -mDegree around the same
        // point, turns only the top line. The bottom line gets its own -mDegree turn around its
        // centre, so the two outer lines tilt in opposite directions.
        canvas.rotate(mDegree, mWidth / 4 + px20, (mHeight / 2 - px12) + mPosition);
        canvas.drawLine(mWidth / 4, (mHeight / 2 - px12) + mPosition, mWidth / 4 + px40, (mHeight / 2 - px12) + mPosition, mPaint);
        canvas.save();
        canvas.rotate(-mDegree, mWidth / 4 + px20, (mHeight / 2 - px12) + mPosition);
        mCenterPaint.setAlpha(mAlpha);
        canvas.drawLine(mWidth / 4, mHeight / 2, mWidth / 4 + px40, mHeight / 2, mCenterPaint);
        canvas.save();
        canvas.rotate(-mDegree, mWidth / 4 + px20, (mHeight / 2 + px12) - mPosition);
        canvas.drawLine(mWidth / 4, (mHeight / 2 + px12) - mPosition, mWidth / 4 + px40, (mHeight / 2 + px12) - mPosition, mPaint);
    }

    public void startXAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 45);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MenuView.this.mDegree = (float) animation.getAnimatedValue();
                // At mDegree 45 the middle line's alpha reaches 0 and mPosition reaches px12, so
                // both outer lines meet at the centre height and cross as an X; at 22.5 the alpha
                // is 127 and they are halfway there.
                MenuView.this.mAlpha = (int) (255 - (mDegree / 45 * 255));
                MenuView.this.mPosition = mDegree / 45 * px12;
                MenuView.this.invalidate();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
        // Set as soon as the animation starts, so isXState is already true during the 500 ms run.
        mIsXState = true;
    }

    public void resetAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(45, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MenuView.this.mDegree = (float) animation.getAnimatedValue();
                MenuView.this.mAlpha = (int) (255 - (mDegree / 45 * 255));
                MenuView.this.mPosition = mDegree / 45 * px12;
                MenuView.this.invalidate();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();

        mIsXState = false;
    }

    public boolean isXState() {
        return mIsXState;
    }
}
