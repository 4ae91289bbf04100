package com.midanor.dtuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midanor.dtdataengine.utils.RetrofitUtil;
import com.midanor.testing.MainThread;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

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

    /** Whether the app's message toast (Tools') says text now; the points toasts show a view of their own. */
    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** In the picker that is open: turns its first wheel to entry and presses the submit button. */
    static void pick(String entry, String submit) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = find(root, NumberPicker.class, null);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(entry));
        find(root, Button.class, submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the sheet that is open (a dialog): presses the view of that id. */
    static void choose(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main thread until no request of the app is under way (a job's follow-up requests
     * answer within its test, not in the next one's).
     */
    static void finishRequests() throws Exception {
        MainThread.await("the requests under way", () -> runningCalls() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int runningCalls() {
        int running = 0;
        try {
            for (Field field : RetrofitUtil.class.getDeclaredFields()) {
                if (field.getType() == Retrofit.class) {
                    field.setAccessible(true);
                    Retrofit retrofit = (Retrofit) field.get(null);
                    if (retrofit != null) {
                        running += ((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return running;
    }
}
