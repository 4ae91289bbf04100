/*
 * A timer task that polls each second whether the app is in the background. When it is, the task
 * stops polling and hands the shutdown to the service's main-thread handler.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import java.util.TimerTask;

class WindowCheckTask extends TimerTask {
    final FloatWindowService service;

    WindowCheckTask(FloatWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.isBackground()) { //应用已处于后台
            // Cancelling from inside the task ends the timer after this run; window changes are
            // posted to the handler rather than made on the timer thread.
            service.timer.cancel();
            service.timer = null;
            service.handler.post(new StopServiceTask(this));
        }
    }
}
