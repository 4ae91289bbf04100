package com.midanor.dtbase.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work (image compression before an upload) off the main thread.
 */
public class ThreadPoolUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolUtils() {}

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
