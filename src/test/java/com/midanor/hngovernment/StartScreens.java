package com.midanor.hngovernment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.testing.MainThread;
import com.midanor.testing.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What the start's tests do as a user on MainActivity and its tabs (Screens has the rest). */
final class StartScreens {

    /** The data layer's text for a request that got no answer. */
    static final String NET_ERROR = "网络异常，请先检查网络。";

    private StartScreens() {}

    /** The app's permissions granted, as the user answers yes to the dialogs. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** MainActivity started by a user who has been through the guide, with the city chosen. */
    static MainActivity main(String cityCode, String cityName) {
        StubServer.start();
        return open(cityCode, cityName);
    }

    /** The same, whether the server is up or not. */
    static MainActivity open(String cityCode, String cityName) {
        grantPermissions();
        SharedPreferencesUtil.putBoolean("isFirstOpen", false);
        SharedPreferencesUtil.putString("cityCode", cityCode);
        SharedPreferencesUtil.putString("locationName", cityName);
        SharedPreferencesUtil.putString("weather_city", cityName);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void tab(MainActivity activity, int radioButtonId) {
        activity.findViewById(radioButtonId).performClick();
        idle();
    }

    static <T extends Fragment> T fragment(android.support.v4.app.FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulls the view down by dy px from its top and lets go; its animations run out. */
    static void pullDown(View view, int dy) {
        pullDown(view, dy, 20);
    }

    /** The same, the finger moving step px between two move events. */
    static void pullDown(View view, int dy, int step) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 20; y <= 20 + dy; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 40, MotionEvent.ACTION_UP, 100, 20 + dy, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Taps the entry of 我的 (its tab shown) that shows name, and gives what the tap started. */
    static Intent mineEntry(MainActivity main, String name) throws InterruptedException {
        View[] item = new View[1];
        MainThread.await(name, () -> (item[0] = Screens.withText(main.findViewById(R.id.lv_mine), name)) != null);
        while (item[0].getId() != R.id.rl_item) {
            item[0] = (View) item[0].getParent();
        }
        item[0].performClick();
        MainThread.await(name + " opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }
}
