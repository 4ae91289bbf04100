/*
 * Share callback activity that keeps its parent's behaviour and reports each lifecycle step and
 * touch event to the ApplicationStateMonitor singleton. Every override calls super first and
 * reports afterwards, so the monitor sees a step only after the parent has handled it.
 */
package com.midanor.hngovernment;

import android.view.MotionEvent;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.umeng.socialize.media.WBShareCallBackActivity;

@Instrumented
public class WBShareActivity extends WBShareCallBackActivity {
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent's result is captured before reporting and returned unchanged, so monitoring
        // never alters whether the touch was consumed.
        boolean ispatchTouchEvent = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return ispatchTouchEvent;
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
