/*
 * Adds lifecycle and touch reporting to the Umeng Weibo share callback activity: each override
 * runs the parent behaviour first, then reports the same event for this activity to the shared
 * ApplicationStateMonitor instance.
 */
package com.midanor.dtshare;

import android.view.MotionEvent;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.umeng.socialize.media.WBShareCallBackActivity;

@Instrumented
public class WBShareActivity extends WBShareCallBackActivity {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent's result is captured first so dispatch happens normally, and that same result
        // is returned unchanged after the monitor is told.
        boolean returnValue = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this,ev);
        return returnValue;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}
