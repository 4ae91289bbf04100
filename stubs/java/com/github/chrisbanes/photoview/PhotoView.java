package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2.x, which no registry serves: an ImageView the user can zoom, by
 * pinching (1x to 3x) or by a double tap (between 1x and 2x), about the middle of the view.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(getScaleX() > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    private void zoom(float scale) {
        float bounded = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(bounded);
        setScaleY(bounded);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        // The ImageView's own handling keeps click listeners working.
        super.onTouchEvent(event);
        return true;
    }
}
