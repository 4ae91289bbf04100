package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import stubs.support.PullLayout;

/**
 * Stand-in for XRefreshView, which no registry serves: a layout around one list that starts a
 * refresh when pulled down from the top and a load-more when pulled up from the bottom (if
 * setPullLoadEnable(true)), or, with setAutoLoadMore(true), when a RecyclerView inside it is
 * scrolled down to its last row. The listener gets onRefresh(true) and onLoadMore(false); the app
 * ends them with stopRefresh() and stopLoadMore(). setLoadComplete(true) stops further load-mores
 * until it is set back to false. The load-more row of a BaseRecyclerAdapter, when it is an
 * XRefreshViewFooter, shows the state.
 */
public class XRefreshView extends PullLayout {

    private SimpleXRefreshListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mLoadComplete;
    private boolean mMoveForHorizontal;
    private boolean mRecyclerViewPullUp = true;
    private boolean mPullUpWhenLoadCompleted;
    private int mPinnedTime;
    private long mLastRefreshTime = -1;
    private RecyclerView mRecyclerView;

    public XRefreshView(Context context) {
        super(context);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Overridable callbacks of the refresh and the load-more. */
    public static class SimpleXRefreshListener {
        /** @param isPullDown true when the user pulled the list down */
        public void onRefresh(boolean isPullDown) {
        }

        /** @param isSilence true when the load-more started without the footer showing */
        public void onLoadMore(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = findRecyclerView(getContentView());
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mAutoLoadMore && mPullLoadEnable && !mLoadComplete
                            && !isRefreshing() && !isLoading() && !recyclerView.canScrollVertically(1)) {
                        beginLoadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean canPullDown() {
        return mPullRefreshEnable && !isLoading();
    }

    @Override
    protected boolean canPullUp() {
        if (!mPullLoadEnable || isRefreshing() || (mLoadComplete && !mPullUpWhenLoadCompleted)) {
            return false;
        }
        return mRecyclerViewPullUp || mRecyclerView == null;
    }

    @Override
    protected boolean horizontalMovesGoToContent() {
        return mMoveForHorizontal;
    }

    @Override
    protected void onRefreshStarted() {
        if (mListener != null) {
            mListener.onRefresh(true);
        }
    }

    @Override
    protected void onLoadMoreStarted() {
        if (mLoadComplete) {
            // Pulled up after the last page: nothing to load, the footer just says so.
            stopLoadMore();
            return;
        }
        XRefreshViewFooter footer = footer();
        if (footer != null) {
            footer.showLoading();
        }
        if (mListener != null) {
            mListener.onLoadMore(false);
        }
    }

    private XRefreshViewFooter footer() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
            View view = ((BaseRecyclerAdapter<?>) mRecyclerView.getAdapter()).getCustomLoadMoreView();
            if (view instanceof XRefreshViewFooter) {
                return (XRefreshViewFooter) view;
            }
        }
        return null;
    }

    private void showFooterState() {
        XRefreshViewFooter footer = footer();
        if (footer != null) {
            if (mLoadComplete) {
                footer.showComplete();
            } else {
                footer.showReady();
            }
        }
    }

    /** Ends the refresh; the top line stays for the pinned time, and the refresh time is kept. */
    public void stopRefresh() {
        mLastRefreshTime = System.currentTimeMillis();
        endRefresh(mPinnedTime);
    }

    public void stopLoadMore() {
        endLoadMore(0);
        showFooterState();
    }

    /** true: every page is loaded, so no further load-more starts; false: loading may go on. */
    public void setLoadComplete(boolean hasComplete) {
        mLoadComplete = hasComplete;
        if (hasComplete) {
            endLoadMore(0);
        }
        showFooterState();
    }

    /** The time of the last finished refresh in milliseconds, or -1 before the first. */
    public long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        mLastRefreshTime = lastRefreshTime;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** How long, in milliseconds, the top line stays after stopRefresh. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** true: a mostly horizontal move is left to the list (e.g. a swipe menu in a row). */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        mMoveForHorizontal = isForHorizontalMove;
    }

    /** true: reaching the last row of the RecyclerView starts a load-more by itself. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** A pull-up loads more when it is released; this stand-in has no other way. */
    public void enableReleaseToLoadMore(boolean enable) {
    }

    /** false: a RecyclerView list loads more only by reaching its end, not by a pull-up. */
    public void enableRecyclerViewPullUp(boolean enable) {
        mRecyclerViewPullUp = enable;
    }

    /** true: after setLoadComplete(true) a pull-up still shows, and the footer says there is no more. */
    public void enablePullUpWhenLoadCompleted(boolean enable) {
        mPullUpWhenLoadCompleted = enable;
    }
}
