/*
 * Keeps at most one floating button and one verification dialog on screen as overlay windows, held
 * in static fields that every caller shares. The show methods create their view only when none
 * exists, build its layout params once and add it through a WindowManager taken from the first
 * context passed in and then cached. The hide methods remove the view and clear its field, so the
 * next show builds a fresh view but reuses the earlier params. setMode forwards a mode to the
 * button and creates the button first if it is absent. Each new view receives the agent stored at
 * the moment it is created.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.callaria.apm.mobile.agent.android.AgentConfig;

public class FloatWindowManager {
    /**
     * Shared upload id: VisualHandler sets it when an id arrives, and FloatingButton reads it,
     * starting in upload mode when it is non-empty and sending it with each upload.
     */
    public static String visualId = "";
    /**
     * Fetched once from the first context given to getWindowManager; contexts passed on later
     * calls are not used to look it up again.
     */
    private static WindowManager windowManager;

    private static FloatingButton floatingButton;
    /**
     * Built once and kept after hideFloatingButton; the button mutates x and y of this same object
     * while dragged, so a re-shown button reappears at its last dragged position.
     */
    private static WindowManager.LayoutParams buttonParams;

    private static VerificationCodeView dialogView;
    private static WindowManager.LayoutParams dialogParams;

    private static AgentConfig agent;

    /**
     * 浮窗模式
     * <p>
     * MODE_DEFAULT: 等待被调试状态
     * MODE_LOADING：连接成功，加载状态
     * MODE_UPLOAD：连接成功，上传状态
     */
    public final static int MODE_DEFAULT = 0;
    public final static int MODE_LOADING = 1;
    public final static int MODE_UPLOAD = 2;

    public static void setAgent(AgentConfig agent) {
        FloatWindowManager.agent = agent;
    }

    /**
     * Does nothing if a button already exists; the screen size is read on every call but only used
     * when the button is created.
     */
    public static void showFloatingButton(Context context) {

        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        final float density = dm.density;
        final int densityDpi = dm.densityDpi;

        if (floatingButton == null) {
            floatingButton = new FloatingButton(context, screenWidth, screenHeight);
            floatingButton.setAgent(agent);

            if (buttonParams == null) {
                buttonParams = new WindowManager.LayoutParams();
                buttonParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                buttonParams.format = PixelFormat.RGBA_8888;
                buttonParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                buttonParams.gravity = Gravity.LEFT | Gravity.TOP;
                // Must come after constructing the button, because its constructor is what sets
                // these static bitmap sizes.
                buttonParams.width = FloatingButton.bitmapWidth;
                buttonParams.height = FloatingButton.bitmapHeight;
                // Offsets are from the top-left corner; on a 1080x1920 screen x = 1080 - 216 = 864
                // and y = 1920 - 384 = 1536, which puts the button in the lower-right area.
                buttonParams.x = screenWidth - screenWidth / 5;
                buttonParams.y = screenHeight - screenHeight / 5;
            }

            // Hands the button the same params object so its drag handling can move this window.
            floatingButton.setLayoutParams(buttonParams);
            windowManager.addView(floatingButton, buttonParams);
        }
    }

    /**
     * A mode other than the three constants leaves the button unchanged, though the button is
     * still created if missing.
     */
    public static void setMode(Context context, int mode) {

        if (floatingButton == null) {
            showFloatingButton(context);
        }

        if (mode == MODE_DEFAULT) {
            floatingButton.setMode(FloatWindowManager.MODE_DEFAULT);
        } else if (mode == MODE_LOADING) {
            floatingButton.setMode(FloatWindowManager.MODE_LOADING);
        } else if (mode == MODE_UPLOAD) {
            floatingButton.setMode(FloatWindowManager.MODE_UPLOAD);
        }
    }

    /**
     * Only the view field is cleared; buttonParams survives so the position is kept.
     */
    public static void hideFloatingButton(Context context) {

        if (floatingButton != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(floatingButton);
            floatingButton = null;
        }
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * True while either overlay exists, even if only one of them is shown.
     */
    public static boolean isShowing() {
        if (floatingButton != null || dialogView != null) {
            return true;
        }

        return false;
    }

    /**
     * Same create-once pattern as the button, except that the dialog is also given the agent and
     * is centered horizontally.
     */
    public static void showDialog(Context context) {

        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        if (dialogView == null) {
            dialogView = new VerificationCodeView(context, screenWidth, screenHeight);
            dialogView.setAgent(agent);
            if (dialogParams == null) {
                dialogParams = new WindowManager.LayoutParams();
                dialogParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                dialogParams.format = PixelFormat.RGBA_8888;
                // Unlike the button, the dialog omits FLAG_NOT_FOCUSABLE, so its window can take
                // key input focus.
                dialogParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                dialogParams.gravity = Gravity.LEFT | Gravity.TOP;
                dialogParams.width = VerificationCodeView.width;
                dialogParams.height = VerificationCodeView.height;
                // With a 1080x1920 screen and an 800 wide dialog, x = (1080 - 800) / 2 = 140 and y
                // = 960 - 384 = 576.
                dialogParams.x = (screenWidth - VerificationCodeView.width) / 2;
                dialogParams.y = screenHeight / 2 - screenHeight / 5;
            }
            windowManager.addView(dialogView, dialogParams);
        }
    }

    public static void hideDialog(Context context) {

        if (dialogView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(dialogView);
            dialogView = null;
        }
    }

}
