/*
 * Creates threads named "BD_", the pool name, a dash and a counter that starts at 1, such as
 * "BD_upload-1". All of them share one thread group, are non-daemon and run at normal priority.
 */
package com.callaria.apm.mobile.agent.android.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    final AtomicInteger threadCounter = new AtomicInteger(1);
    final ThreadGroup group;
    final String namePrefix;

    public NamedThreadFactory(String poolName) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "BD_"+poolName+"-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadCounter.getAndIncrement(),
                0);
        // A new thread takes its daemon status and priority from the thread that creates it, so
        // both are reset here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
