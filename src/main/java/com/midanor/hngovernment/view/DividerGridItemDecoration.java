/*
 * The constructor fixes a grey paint and a line width of about one dp. getItemOffsets reserves
 * that width below each cell and to its right, and onDraw paints into those gaps. Both ask
 * lastInRow, so the reserved space and the painted lines agree.
 */
package com.midanor.hngovernment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.hngovernment.R;

/**
 * Thin lines between the cells of a grid or list: one under each cell and one right of each cell
 * that is not last in its row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.grey_ececec));
        // Rounds the density to whole pixels, never below one: a density of 1.5 gives 2 px, and
        // 0.75 gives 1 px.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any manager other than GridLayoutManager counts as one column, so each cell is last in
        // its row and gets no right-hand line.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    private boolean lastInRow(RecyclerView parent, View child) {
        // Decided by adapter position. With 3 columns, positions 2, 5 and 8 are last in their row,
        // since (2+1)%3 == 0.
        return (parent.getChildAdapterPosition(child) + 1) % spanCount(parent) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, lastInRow(parent, view) ? 0 : mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs mSize past the cell's right edge, so it meets the vertical line
            // at the corner.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mSize,
                    child.getBottom() + mSize, mPaint);
            if (!lastInRow(parent, child)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize,
                        child.getBottom(), mPaint);
            }
        }
    }
}
