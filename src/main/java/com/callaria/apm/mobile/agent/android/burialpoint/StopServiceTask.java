/*
 * Runs on the service's handler to hide the floating button and dialog when they are showing, and
 * then stops the service.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import com.callaria.apm.mobile.agent.android.AgentLog;

class StopServiceTask implements Runnable {
    final WindowCheckTask task;

    StopServiceTask(WindowCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AgentLog.getInstance().log("agent.connect", "MyWindowManager.isWindowShowing() = " + FloatWindowManager.isShowing());
        if (FloatWindowManager.isShowing()) {
            FloatWindowManager.hideFloatingButton(task.service.getApplicationContext());
            FloatWindowManager.hideDialog(task.service.getApplicationContext());
        }
        // stopSelf runs whether or not the windows were showing; onDestroy then hides them again.
        task.service.stopSelf();
    }
}
