/*
 * An Android service that keeps the floating button shown while the app is in the foreground. Each
 * start command makes sure a one-second polling timer exists and shows the button if it is not
 * already showing. The timer's WindowCheckTask calls isBackground off the main thread. Once the
 * app is in the background, the task cancels the timer and posts a stop task to the handler, which
 * hides the windows and stops the service, leading to onDestroy.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.callaria.apm.mobile.agent.android.ActivityHolder;
import com.callaria.apm.mobile.agent.android.AgentLog;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class FloatWindowService extends Service {
    /**
     * Created during service construction, so it posts to the main thread; the check task uses it
     * to leave the timer thread.
     */
    Handler handler = new Handler();
    /**
     * Null when no polling runs; WindowCheckTask clears it after cancelling, so a later start
     * command can create a new timer.
     */
    Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guarding on null keeps repeated start commands from stacking several timers.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new WindowCheckTask(this), 0, 1000);
        }

        if (!FloatWindowManager.isShowing()) {
            AgentLog.getInstance().log("agent.connect", "FloatWindowService onStartCommand");
            FloatWindowManager.showFloatingButton(getApplicationContext());
        }
        AgentLog.getInstance().log("agent.connect", "FloatWindowService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AgentLog.getInstance().log("agent.connect", "FloatWindowService onDestroy");
        FloatWindowManager.hideFloatingButton(getApplicationContext());
        FloatWindowManager.hideDialog(getApplicationContext());
        // The check skips cancelling when the check task has already cancelled and cleared the
        // timer.
        if (timer != null) {
            timer.cancel(); //结束Timer计时器
            timer = null;
        }
    }

    /**
     * 判断应用是否处于后台
     */
    final boolean isBackground() {
        // With no current activity the app is treated as in the background, which makes the check
        // task stop the service.
        Context context = ActivityHolder.getInstance().getActivity();
        if (context == null) {
            AgentLog.getInstance().log("agent.connect", "isBackground context = null");
            return true;
        }

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                // Only the process named after the package is checked, and it counts as background
                // when its importance equals 400. No matching process, or any exception, gives
                // false, so the service keeps running.
                if (appProcess.processName.equals(context.getPackageName())) {
                    return appProcess.importance == 400;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
