package com.midanor.hngovernment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtuser.activity.LoginActivity;
import com.midanor.testing.MainThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the screens tests do as a user: log in, open a link, wait for replies, follow the screen a
 * tap opens, find a row.
 */
final class Screens {
    /** The stub server's seeded personal account, with messages, office records and requests. */
    static final String MOBILE = "13800000001";
    static final String PASSWORD = "Abc12345";

    private Screens() {}

    /** Logs in through the app's log-in screen, as a user does. */
    static void logIn() throws InterruptedException {
        Tools.mToast = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(com.midanor.dtuser.R.id.et_user_account)).setText(MOBILE);
        ((TextView) login.findViewById(com.midanor.dtuser.R.id.et_user_password)).setText(PASSWORD);
        login.findViewById(com.midanor.dtuser.R.id.tv_login).performClick();
        await("the log in", () -> !Tools.isEmpty(SharedPreferencesUtil.getString("access_token", "")));
    }

    /** Runs the main thread for a while: a request that went out has had its answer. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The activity the last tap started, now opened. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", started);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The row of a list whose text view of that id shows text, or null. */
    static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Sends a test request to the stub server and answers its reply. */
    static String post(int port, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    /** Starts the activity the system picks for a link, as a browser would. */
    static Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return start(target.activityInfo.name, intent);
    }

    /** Starts the activity an intent (one a screen started) names. */
    static Activity start(Intent intent) {
        return start(intent.getComponent().getClassName(), intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String name, Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main thread runs (replies arrive on it) until the condition holds (MainThread.await). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        MainThread.await(what, condition);
    }

    /** The first shown view under root with exactly this text, or null. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The innermost list row that holds the text, once the list shows it (scrolled to it). */
    static View row(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        await(text + " in the list", () -> {
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int position = 0; position < count && found[0] == null; position++) {
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                found[0] = withText(list, text);
            }
            return found[0] != null;
        });
        View view = found[0];
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
