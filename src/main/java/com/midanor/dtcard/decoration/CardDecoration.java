/*
 * Draws a 1px #ececec divider under each item except the last. getItemOffsets reserves the pixel
 * below the item and onDraw paints it in that gap; both test the same adapter-position condition.
 */
package com.midanor.dtcard.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line under every card type but the last.
 */
public class CardDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public CardDecoration() {
        mPaint.setColor(Color.parseColor("#ececec"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get the gap and position 4 does not.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // The rectangle spans the child's width and fills the reserved pixel just below
                // its bottom edge.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, mPaint);
            }
        }
    }
}
