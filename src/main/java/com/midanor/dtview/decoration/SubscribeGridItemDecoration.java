package com.midanor.dtview.decoration;

import android.content.Context;

/**
 * The grid lines of the home page's subscribed-services grid: the same lines as the service
 * grids.
 */
public class SubscribeGridItemDecoration extends GridItemDecoration {

    public SubscribeGridItemDecoration(Context context) {
        super(context);
    }
}
