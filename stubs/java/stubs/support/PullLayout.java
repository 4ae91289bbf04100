package stubs.support;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared part of the stand-ins for the pull-to-refresh libraries that no registry serves
 * (XRefreshView, SmartRefreshLayout 1.0.x and the load-more fork of Ultra-PTR): a FrameLayout around
 * one content view (its first child from the layout). A vertical drag that starts where the content
 * cannot scroll further follows the finger at half speed; released beyond {@link #triggerDistance()}
 * it starts a refresh (dragged down) or a load-more (dragged up), which the subclass hands to the
 * app's listener, and the line at the top or bottom says so until the subclass ends it.
 */
public abstract class PullLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private int mState = IDLE;
    private float mDownX;
    private float mDownY;
    /** +1 while a pull down is being dragged, -1 for a pull up, 0 for none. */
    private int mDragDirection;

    public PullLayout(Context context) {
        this(context, null);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = statusLine(context);
        mFooter = statusLine(context);
    }

    private static TextView statusLine(Context context) {
        TextView line = new TextView(context);
        line.setGravity(Gravity.CENTER);
        line.setTextColor(Color.DKGRAY);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int pad = dp(context, 10);
        line.setPadding(pad, pad, pad, pad);
        line.setVisibility(GONE);
        return line;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The view the user scrolls: the first child that is not one of the status lines. */
    protected View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    /** The line shown at the top while pulling down and refreshing. */
    protected View getHeaderView() {
        return mHeader;
    }

    /** The line shown at the bottom while pulling up and loading. */
    protected View getFooterView() {
        return mFooter;
    }

    /** Whether a pull down may start a refresh now. */
    protected abstract boolean canPullDown();

    /** Whether a pull up may start a load-more now. */
    protected abstract boolean canPullUp();

    /** A pull down was released far enough: hand the refresh to the app. */
    protected abstract void onRefreshStarted();

    /** A pull up was released far enough: hand the load-more to the app. */
    protected abstract void onLoadMoreStarted();

    /** A horizontal move that is larger than the vertical one leaves the touch to the content. */
    protected boolean horizontalMovesGoToContent() {
        return true;
    }

    protected int triggerDistance() {
        return dp(getContext(), 60);
    }

    protected boolean contentCanScroll(int direction) {
        View content = getContentView();
        return content != null && content.getVisibility() == VISIBLE && content.canScrollVertically(direction);
    }

    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    public boolean isLoading() {
        return mState == LOADING;
    }

    /** Starts a refresh as a released pull would, showing the line at the top. */
    protected void beginRefresh() {
        mState = REFRESHING;
        showLine(mHeader, "Refreshing…");
        onRefreshStarted();
    }

    /** Starts a load-more as a released pull would, showing the line at the bottom. */
    protected void beginLoadMore() {
        mState = LOADING;
        showLine(mFooter, "Loading…");
        onLoadMoreStarted();
    }

    /** Ends a refresh after delayMillis (0: now). */
    protected void endRefresh(long delayMillis) {
        end(REFRESHING, mHeader, delayMillis);
    }

    /** Ends a load-more after delayMillis (0: now). */
    protected void endLoadMore(long delayMillis) {
        end(LOADING, mFooter, delayMillis);
    }

    private void end(final int state, final View line, long delayMillis) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (mState == state) {
                    mState = IDLE;
                }
                line.setVisibility(GONE);
            }
        };
        if (delayMillis > 0) {
            postDelayed(action, delayMillis);
        } else {
            action.run();
        }
    }

    private static void showLine(TextView line, String text) {
        line.setText(text);
        line.setVisibility(VISIBLE);
        line.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragDirection != 0 || startDrag(ev);
            default:
                return mDragDirection != 0;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        if (mState != IDLE) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || (horizontalMovesGoToContent() && Math.abs(dx) > Math.abs(dy))) {
            return false;
        }
        if (dy > 0 && canPullDown() && !contentCanScroll(-1)) {
            mDragDirection = 1;
        } else if (dy < 0 && canPullUp() && !contentCanScroll(1)) {
            mDragDirection = -1;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it here, so a drag on an empty list still pulls.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                return mState == IDLE && (canPullDown() || canPullUp());
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !startDrag(ev)) {
                    return true;
                }
                follow(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
                release(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(0);
                return true;
            default:
                return true;
        }
    }

    private void follow(float dy) {
        float offset = mDragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        boolean farEnough = Math.abs(offset) >= triggerDistance();
        if (mDragDirection > 0) {
            showLine(mHeader, farEnough ? "Release to refresh" : "Pull down to refresh");
        } else {
            showLine(mFooter, farEnough ? "Release to load more" : "Pull up to load more");
        }
    }

    private void release(float dy) {
        int direction = mDragDirection;
        mDragDirection = 0;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
        boolean farEnough = direction * dy / 2 >= triggerDistance();
        if (direction > 0 && farEnough) {
            beginRefresh();
        } else if (direction < 0 && farEnough) {
            beginLoadMore();
        } else if (direction != 0) {
            (direction > 0 ? mHeader : mFooter).setVisibility(GONE);
        }
    }
}
