/*
 * Shows short toasts. Static fields hold an optional placement that applies to every later toast
 * in the process until it is changed again.
 */
package com.midanor.dthybridlib.internal.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short toasts of the container; with setUseCustom(true) they show at the gravity and offsets set. */
public class ToastUtil {
    private static boolean sUseCustom;
    /**
     * Bottom centre is used only once setUseCustom(true) is on; before that the platform's default
     * position applies.
     */
    private static int sGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int sXOffset;
    private static int sYOffset;

    private ToastUtil() {
    }

    public static void showToast(Context context, String text) {
        // The application context keeps the toast from holding on to the caller's activity after
        // it closes.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        // Gravity and offsets are ignored while sUseCustom is false, even if they were set.
        if (sUseCustom) {
            toast.setGravity(sGravity, sXOffset, sYOffset);
        }
        toast.show();
    }

    public static void setUseCustom(boolean useCustom) {
        sUseCustom = useCustom;
    }

    public static void setGravity(int gravity) {
        sGravity = gravity;
    }

    public static void setXOffset(int xOffset) {
        sXOffset = xOffset;
    }

    public static void setYOffset(int yOffset) {
        sYOffset = yOffset;
    }
}
