/*
 * Colours the activity's status bar, but only after setStatusBarTintEnabled(true). With tint off,
 * setStatusBarTintResource does nothing, so the enable call has to come first.
 */
package com.midanor.dtbase.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Tints the status bar of one screen with a colour resource.
 */
public class SystemBarManagerUtil {

    private final Activity mActivity;
    private boolean mTintEnabled;

    public SystemBarManagerUtil(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mTintEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (mTintEnabled) {
            // The translucent flag is cleared and bar-background drawing is turned on, since the
            // window ignores setStatusBarColor otherwise.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(colorRes));
        }
    }
}
