/*
 * Keeps at most one open LifecycleBean and hands it to HarvestManager when it is replaced or its
 * page changes. updateLifecycle closes the held bean with an end one millisecond after its start
 * when a new one differs in extra class or first entry name. release closes it with the current
 * time when the given page pair no longer matches.
 */
package com.callaria.apm.mobile.agent.android.cacheinfolist;

import com.callaria.apm.mobile.agent.android.beans.KeyValueBean;
import com.callaria.apm.mobile.agent.android.beans.lifecycle_performance.LifecycleBean;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;

public class LifecycleCache {

    private static LifecycleCache instance = null;
    private LifecycleBean current;

    public static LifecycleCache getInstance() {
        if (instance == null) {
            instance = new LifecycleCache();
        }
        return instance;
    }

    public void updateLifecycle(LifecycleBean bean) {
        // Beans without items are ignored and leave the current one untouched.
        if (bean.hasItems()) {
            if (current != null) {
                // When both the extra class and the first entry name match, the incoming bean is
                // dropped and the held one stays open.
                if (!current.extra.getClass().isAssignableFrom(bean.extra.getClass()) ||
                        !bean.items.entries.get(0).name.equals(current.items.entries.get(0).name)) {
                    current.items.entries.get(0).endTime = current.items.entries.get(0).startTime + 1;
                    HarvestManager.addHarvestable(current);
                    current = bean;
                }
            } else {
                current = bean;
            }
        }
    }

    /**
     * 页面发生变化时结束并上报当前的生命周期记录
     */
    public synchronized void release(KeyValueBean pageKv) {
        if (current != null && isDifferentActivity(pageKv)) {
            current.items.entries.get(0).endTime = System.currentTimeMillis();
            HarvestManager.addHarvestable(current);
            current = null;
        }
    }

    private boolean isDifferentActivity(KeyValueBean pageKv) {
        // The extra's class name with dots turned into slashes must equal first, e.g. com.a.Main
        // against "com/a/Main", and the first entry name must equal second; either mismatch counts
        // as a different page.
        return !current.items.entries.get(0).name.equals(pageKv.second) ||
                !pageKv.first.equals(current.extra.getClass().getName().replace(".", "/"));
    }
}
