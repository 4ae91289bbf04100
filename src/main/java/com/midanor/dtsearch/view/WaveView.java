/*
 * Draws a horizontal wave across the view's width, centred vertically. Disabled, the amplitude is
 * zero and a flat line is drawn once. Enabled, each onDraw advances the phase and asks for the
 * next animation frame, so the wave scrolls until setEnabled(false) ends the loop.
 */
package com.midanor.dtsearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sound wave under the voice button: a flat line while disabled; while enabled it draws a sine
 * wave whose phase moves on every frame.
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mPhase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, for example 6px at density 3.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#1e91fc"));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The redraw picks up the new state; enabling it starts the frame loop in onDraw.
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float middle = getHeight() / 2f;
        // The peaks reach 80% of half the height, so the stroke stays inside the view.
        float amplitude = isEnabled() ? middle * 0.8f : 0;
        mPath.reset();
        mPath.moveTo(0, middle);
        // Points every 4px joined by straight segments; <= width keeps the right edge in the path.
        for (int x = 0; x <= width; x += 4) {
            // x/width·2 fits two full sine periods across the width; at x = width the angle is 4π
            // plus the phase. max(width, 1) avoids dividing by zero before layout.
            mPath.lineTo(x, (float) (middle + amplitude * Math.sin(2 * Math.PI * x / Math.max(width, 1) * 2 + mPhase)));
        }
        canvas.drawPath(mPath, mPaint);
        if (isEnabled()) {
            // The phase grows by 0.3 radians per frame, and a new frame is requested only while
            // enabled.
            mPhase += 0.3f;
            postInvalidateOnAnimation();
        }
    }
}
