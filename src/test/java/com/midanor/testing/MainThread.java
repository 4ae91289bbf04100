package com.midanor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** A data-layer call's answer to its callback: the data of a success or the ErrorMessage of a failure. */
    public static <T> Object answer(Consumer<IRequestCallback<T>> call) throws InterruptedException {
        Object[] result = new Object[1];
        call.accept(new IRequestCallback<T>() {
            @Override
            public void onFetchSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                result[0] = errorMessage;
            }
        });
        await("the callback's answer", () -> result[0] != null);
        return result[0];
    }

    /** Runs the main thread for a while: a request that went out would have had its answer. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
