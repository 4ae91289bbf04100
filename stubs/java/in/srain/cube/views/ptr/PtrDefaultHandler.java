package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for Ultra-PTR's PtrDefaultHandler (load-more fork), which no registry serves: a
 * refresh may start when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
