/*
 * Works out which page a view belongs to: when the holder has a support or platform fragment and
 * the view is in that fragment's view hierarchy, the fragment's class name is returned; otherwise
 * the activity's is. The search reports through the static childFound flag, which is reset before
 * each search, so calls must not overlap across threads. With no current activity the result is
 * null.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.callaria.apm.mobile.agent.android.ActivityHolder;

public class CurrentPageResolver {

    /**
     * Set by searchForView when it reaches the target and read just after the search.
     */
    private static boolean childFound = false;

    public static String getCurrentPageName(View view) {
        String pagename = null;
        Activity activity = ActivityHolder.getInstance().getActivity();
        Object object = ActivityHolder.getInstance().getObject();
        if (activity != null) {
            if (object == null) {
                pagename = activity.getClass().getName();
            } else {
                View rootview = null;
                if (object instanceof Fragment) {
                    rootview = ((Fragment) object).getView();
                } else if (object instanceof android.app.Fragment) {
                    rootview = ((android.app.Fragment) object).getView();
                }
                childFound = false;
                searchForView(rootview, view);
                pagename = childFound ? object.getClass().getName() : activity.getClass().getName();
            }
        }
        return pagename;
    }

    public static void searchForView(View viewParent, View viewTarget) {
        // Depth-first search; once childFound is set, deeper calls return at once, though loops
        // already running still step through their remaining children.
        if (!childFound && viewParent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) viewParent;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child == viewTarget)
                    childFound = true;
                searchForView(child, viewTarget);

            }
        }
    }
}
