/*
 * Every lifecycle hook writes a lifecycle record tagged with the id of the operation cache's
 * latest operation. Resume also registers an operation for the activity, and start and stop count
 * the started activities to find foreground and background transitions. The per-activity
 * collections and the foreground flag are read and changed under the monitor's lock. Listener
 * calls and cache writes run outside that lock. Activities are keyed by identity, not by equals.
 */
package com.callaria.apm.mobile.agent.android.background;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.callaria.apm.mobile.agent.android.ActivityHolder;
import com.callaria.apm.mobile.agent.android.beans.lifecycle_performance.LifecycleBean;
import com.callaria.apm.mobile.agent.android.beans.lifecycle_performance.LifecycleEntry;
import com.callaria.apm.mobile.agent.android.beans.lifecycle_performance.LifecycleResult;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationEntry;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationResult;
import com.callaria.apm.mobile.agent.android.cacheinfolist.LifecycleCache;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.callaria.apm.mobile.agent.android.cacheinfolist.UiPerformanceCache;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the activity lifecycle calls woven into the app's activities. Each call opens a
 * lifecycle record for that activity and method; a resumed activity becomes the current one and an
 * "activity" operation; a touch ends the timings of earlier taps. The app is in the foreground
 * while at least one activity is started: the listeners hear when the first one starts and when
 * the last one stops. An activity reported twice (by itself and by its base class) counts once.
 * A listener of the same class as one added before replaces it (an agent started again takes over
 * from the one before), and what a listener throws is logged, never passed to the activity.
 */
public class ApplicationStateMonitor {

    private static final Logger2 logger = LoggerFactory.getLogger();
    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static ApplicationStateMonitor instance;

    /**
     * Copy-on-write list: notifyListeners iterates a snapshot, so a listener added or replaced
     * while events go out is not seen until the next event, and removing inside the loop in
     * addApplicationStateListener cannot throw.
     */
    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<MonitorListener>();
    /**
     * Identity-based, so two activities that compare equal are still counted apart, and the same
     * activity started twice is held once.
     */
    private final Set<Object> startedActivities = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    /**
     * Keeps the first operation made for each activity so activityDestory can take it out of the
     * operation cache.
     */
    private final Map<Object, OperationBean> activityOperations = new IdentityHashMap<Object, OperationBean>();
    /**
     * Read and written only under the monitor lock, together with startedActivities.
     */
    private boolean foreground;

    public static synchronized ApplicationStateMonitor getInstance() {
        if (instance == null) {
            instance = new ApplicationStateMonitor();
        }
        return instance;
    }

    private ApplicationStateMonitor() {
    }

    /**
     * Matches on the exact runtime class, so a listener whose class is a subclass of an added
     * listener's class is added beside it rather than replacing it.
     */
    public synchronized void addApplicationStateListener(MonitorListener listener) {
        for (MonitorListener added : listeners) {
            if (added.getClass() == listener.getClass()) {
                listeners.remove(added);
            }
        }
        listeners.add(listener);
    }

    public void activityCreated(Object activity, Bundle savedInstanceState) {
        recordLifecycle(activity, "onCreate");
    }

    public void activityStart(Object activity) {
        recordLifecycle(activity, "onStart");
        // Decided under the lock but acted on after it, so listeners run without holding the
        // monitor and may call back into it.
        boolean toForeground;
        synchronized (this) {
            startedActivities.add(activity);
            // Only the first start after a background period reports foreground; starting a second
            // activity, or the same one again, leaves the flag true and notifies nobody.
            toForeground = !foreground;
            foreground = true;
        }
        if (toForeground) {
            notifyListeners(new MonitorEvent(activity), true);
        }
    }

    public void activityRestart(Object activity) {
        recordLifecycle(activity, "onRestart");
    }

    public void activityResume(Object activity) {
        // Objects that are not an Activity are still tracked as operations but never become the
        // holder's current activity.
        if (activity instanceof Activity) {
            ActivityHolder.getInstance().setActivity((Activity) activity);
        }
        OperationBean operation = new OperationBean();
        OperationEntry entry = new OperationEntry();
        entry.name = "activity";
        entry.category = activity.getClass().getName();
        operation.items.entries.add(entry);
        operation.result = new OperationResult();
        // The operation code is the activity's identity hash, not its hashCode, so an app override
        // of hashCode does not change it.
        operation.code = System.identityHashCode(activity);
        // A fresh operation goes into the cache on every resume; only the first one per activity
        // is remembered in activityOperations.
        OperationInfoCache.getInstance().addOperation(operation);
        synchronized (this) {
            if (!activityOperations.containsKey(activity)) {
                activityOperations.put(activity, operation);
            }
        }
        recordLifecycle(activity, "onResume");
    }

    public void activityPaused(Object activity) {
        recordLifecycle(activity, "onPause");
    }

    public void activityStop(Object activity) {
        recordLifecycle(activity, "onStop");
        boolean toBackground;
        synchronized (this) {
            startedActivities.remove(activity);
            // Example: A and B started; stopping A leaves {B} and sends no event; stopping B
            // empties the set and, since foreground was true, reports background once. A stop
            // while already in the background reports nothing.
            toBackground = foreground && startedActivities.isEmpty();
            if (toBackground) {
                foreground = false;
            }
        }
        if (toBackground) {
            notifyListeners(new MonitorEvent(activity), false);
        }
    }

    public void activityDestory(Object activity) {
        recordLifecycle(activity, "onDestroy");
        OperationInfoCache cache = OperationInfoCache.getInstance();
        OperationBean operation;
        synchronized (this) {
            // Removing under the lock means a second destroy for the same activity finds null and
            // leaves the cache alone.
            operation = activityOperations.remove(activity);
        }
        if (operation != null) {
            cache.removeOperation(operation);
        }
    }

    public void activityDispatchTouchEvent(Object activity, MotionEvent event) {
        // Only the first finger going down clears the view timings; moves, ups and a null event
        // leave them.
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            UiPerformanceCache.getInstance().clearViewRecords();
        }
    }

    private void notifyListeners(MonitorEvent event, boolean foreground) {
        for (MonitorListener listener : listeners) {
            try {
                if (foreground) {
                    listener.onForeground(event);
                } else {
                    listener.onBackground(event);
                }
            } catch (RuntimeException e) {
                logger.error("Application state listener failed", e);
            }
        }
    }

    private void recordLifecycle(Object activity, String method) {
        LifecycleBean bean = new LifecycleBean();
        // The activity object itself is attached as extra, not its name.
        bean.extra = activity;
        bean.result = new LifecycleResult();
        // Links the record to the latest operation's id when there is one; with an empty cache the
        // result name stays unset.
        OperationBean operation = OperationInfoCache.getInstance().getLatestOperation();
        if (operation != null) {
            bean.result.name = operation.id;
        }
        LifecycleEntry entry = new LifecycleEntry();
        entry.name = method;
        entry.detail = activity.getClass().getName();
        bean.items.entries.add(entry);
        LifecycleCache.getInstance().updateLifecycle(bean);
    }
}
