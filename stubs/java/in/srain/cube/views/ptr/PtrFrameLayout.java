package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import stubs.support.PullLayout;

/**
 * Stand-in for Ultra-PTR's PtrFrameLayout (the fork with load-more), which no registry serves: a
 * layout around one content view. In Mode REFRESH or BOTH a pull down from the top calls the
 * handler's onRefreshBegin; in Mode LOAD_MORE or BOTH a pull up from the end calls onLoadMoreBegin
 * of a PtrDefaultHandler2. NONE allows neither. The app ends either with refreshComplete().
 */
public class PtrFrameLayout extends PullLayout {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private Mode mMode = Mode.REFRESH;
    private PtrHandler mPtrHandler;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    @Override
    protected boolean canPullDown() {
        return (mMode == Mode.REFRESH || mMode == Mode.BOTH) && !isLoading() && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, getContentView(), getHeaderView());
    }

    @Override
    protected boolean canPullUp() {
        return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && !isRefreshing()
                && mPtrHandler instanceof PtrDefaultHandler2
                && ((PtrDefaultHandler2) mPtrHandler).checkCanDoLoadMore(this, getContentView(), getFooterView());
    }

    @Override
    protected void onRefreshStarted() {
        mPtrHandler.onRefreshBegin(this);
    }

    @Override
    protected void onLoadMoreStarted() {
        ((PtrDefaultHandler2) mPtrHandler).onLoadMoreBegin(this);
    }

    /** Ends the refresh or the load-more that is running. */
    public void refreshComplete() {
        endRefresh(0);
        endLoadMore(0);
    }
}
