package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for XRefreshView's XRefreshViewFooter, which no registry serves: the load-more row an
 * adapter shows as its last item (BaseRecyclerAdapter.setCustomLoadMoreView). XRefreshView sets
 * its line: ready, loading, or complete when no more can be loaded.
 */
public class XRefreshViewFooter extends TextView {

    public XRefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        showReady();
    }

    void showReady() {
        setText("Pull up to load more");
    }

    void showLoading() {
        setText("Loading…");
    }

    void showComplete() {
        setText("No more");
    }
}
