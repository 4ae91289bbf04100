package com.midanor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waiting as a screen does: replies of the server are handed to the main thread. */
public final class MainThread {

    private MainThread() {}

    /** How long a test waits for an answer: room for a slow, busy machine. */
    public static final long TIMEOUT_MS = 30_000;

    /** The main thread runs until the condition holds, at most TIMEOUT_MS. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    /** Runs the main thread for a while: a request that went out would have had its answer. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
