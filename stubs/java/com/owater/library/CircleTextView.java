package com.owater.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for CircleTextView (owater), which no registry serves: a TextView shown as a circle
 * with its text in the middle. The circle takes the colour of a plain colour background
 * (android:background); with none it is an outline in the text's colour. It has no attributes of
 * its own.
 */
public class CircleTextView extends TextView {

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            circle.setColor(((ColorDrawable) background).getColor());
        } else {
            circle.setStroke(Math.max(1, Math.round(getResources().getDisplayMetrics().density)),
                    getCurrentTextColor());
        }
        setBackground(circle);
    }

    /** Square, so that the circle is round: the larger of the measured sides. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }
}
