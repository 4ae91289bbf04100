package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for Ultra-PTR's PtrDefaultHandler2 (load-more fork), which no registry serves: a
 * PtrDefaultHandler that also receives load-mores, which may start when the content is scrolled
 * to its end.
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
