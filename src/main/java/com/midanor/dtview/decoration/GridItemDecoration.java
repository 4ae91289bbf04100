package com.midanor.dtview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.dtview.R;

/**
 * Thin grid lines between the cells of a service grid: one line on the right and one at the
 * bottom of every cell.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mLineWidth;

    public GridItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.grey_ececec));
        mLineWidth = Math.max(1, context.getResources().getDisplayMetrics().densityDpi / 320);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mLineWidth, child.getBottom(), mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mLineWidth, child.getBottom() + mLineWidth, mPaint);
        }
    }
}
