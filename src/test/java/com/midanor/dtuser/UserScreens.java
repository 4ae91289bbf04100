package com.midanor.dtuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.midanor.dtbase.utils.Tools;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** What the dtuser tests do as a user: type, press, wait for the screen to change. */
final class UserScreens {

    private UserScreens() {}

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void press(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the button is on", activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The main thread runs (replies arrive on it) until the condition holds, at most 10 s. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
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
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Each test starts with no toast of an earlier test's App. */
    static void reset() {
        Tools.mToast = null;
    }
}
