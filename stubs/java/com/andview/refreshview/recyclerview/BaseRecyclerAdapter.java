package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Stand-in for XRefreshView's BaseRecyclerAdapter, which no registry serves: a RecyclerView
 * adapter whose subclass describes only its own items (getAdapterItemCount,
 * getAdapterItemViewType, the three-argument create and bind), while this class adds the custom
 * load-more view, when one is set, as a last row.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The view type of the load-more row. */
    private static final int TYPE_FOOTER = -3;
    /** The view type of an item whose subclass names no type of its own. */
    private static final int TYPE_ITEM = -4;

    private View mCustomLoadMoreView;
    /** Set while getAdapterItemViewType runs, so a subclass's super.getItemViewType gets TYPE_ITEM. */
    private boolean mInAdapterItemViewType;

    /** Wraps the load-more view in a holder of the subclass's type. */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /** The number of the subclass's own items, without the load-more row. */
    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return TYPE_ITEM;
    }

    /** Shows footerView as the last row; null removes the row. */
    public void setCustomLoadMoreView(View footerView) {
        if (footerView == mCustomLoadMoreView) {
            return;
        }
        mCustomLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return mCustomLoadMoreView;
    }

    private boolean isFooter(int position) {
        return mCustomLoadMoreView != null && position == getAdapterItemCount();
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (mCustomLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        if (mInAdapterItemViewType) {
            return TYPE_ITEM;
        }
        mInAdapterItemViewType = true;
        try {
            return getAdapterItemViewType(position);
        } finally {
            mInAdapterItemViewType = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            ViewParent oldParent = mCustomLoadMoreView.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(mCustomLoadMoreView);
            }
            mCustomLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return getViewHolder(mCustomLoadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            onBindViewHolder((VH) holder, position, true);
        }
    }
}
