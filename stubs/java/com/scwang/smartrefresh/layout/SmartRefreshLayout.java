package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import stubs.support.PullLayout;

/**
 * Stand-in for SmartRefreshLayout 1.0.x, which no registry serves: a layout around one content
 * view that calls OnRefreshListener.onRefresh when pulled down from the top and, while load-more
 * is enabled (the default), OnLoadmoreListener.onLoadmore when pulled up from the bottom. The app
 * ends them with finishRefresh and finishLoadmore, optionally after a delay in milliseconds.
 */
public class SmartRefreshLayout extends PullLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    /** The bounce of a fling past either end is an animation only; this stand-in has none. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        return this;
    }

    @Override
    protected boolean canPullDown() {
        return !isLoading();
    }

    @Override
    protected boolean canPullUp() {
        return mEnableLoadmore && !isRefreshing();
    }

    @Override
    protected void onRefreshStarted() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    protected void onLoadMoreStarted() {
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public SmartRefreshLayout finishRefresh(int delayed) {
        endRefresh(delayed);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        endLoadMore(delayed);
        return this;
    }
}
