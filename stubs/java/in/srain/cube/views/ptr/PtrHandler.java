package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Stand-in for Ultra-PTR's PtrHandler (load-more fork), which no registry serves: decides whether
 * a pull down may refresh and receives the refresh.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
