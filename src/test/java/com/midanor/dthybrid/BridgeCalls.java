package com.midanor.dthybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.midanor.dthybridlib.R;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dtrouter.Routers;
import com.midanor.testing.MainThread;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import io.github.xudaojie.qrcodelib.zxing.encoding.EncodingHandler;
import stubs.support.PickImageActivity;

/** Drives a container's bridge the way its page side does, and reads back the page's answer. */
final class BridgeCalls {

    private static final Pattern ANSWER = Pattern.compile("_answer\\((\"(?:[^\"\\\\]|\\\\.)*\"),(\".*\")\\)$");
    private static int sNextId;

    private BridgeCalls() {
    }

    /** BridgeActivity as OpenUrlUtil opens it for url. */
    static BridgeActivity open(String url) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BridgeActivity.class)
                .putExtra(Routers.KEY_RAW_URL, "router://BridgeActivity?url=" + url);
        return Robolectric.buildActivity(BridgeActivity.class, intent).setup().get();
    }

    static BridgeWebView webView(android.app.Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** Posts one call as the page side does; returns its callback id. */
    static String send(android.app.Activity activity, String handlerName, String data) {
        String callbackId = "cb_" + (++sNextId);
        String message;
        try {
            message = new JSONObject().put("handlerName", handlerName).put("data", data)
                    .put("callbackId", callbackId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BridgeWebView webView = webView(activity);
        ((BridgeWebView.NativeSide) shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_NAME)).send(message);
        shadowOf(Looper.getMainLooper()).idle();
        return callbackId;
    }

    /** The answer the page got last for callbackId, or null when none came. */
    static JSONObject answer(android.app.Activity activity, String callbackId) {
        ShadowWebView shadow = shadowOf(webView(activity));
        String script = shadow.getLastEvaluatedJavascript();
        Matcher m = script == null ? null : ANSWER.matcher(script);
        try {
            if (m == null || !m.find() || !callbackId.equals(new JSONTokener(m.group(1)).nextValue())) {
                return null;
            }
            return new JSONObject((String) new JSONTokener(m.group(2)).nextValue());
        } catch (JSONException e) {
            throw new IllegalStateException(script, e);
        }
    }

    /** Waits (MainThread.await) for the answer to a call that answers later, from another thread. */
    static JSONObject await(android.app.Activity activity, String callbackId) throws InterruptedException {
        MainThread.await("the answer to " + callbackId, () -> answer(activity, callbackId) != null);
        return answer(activity, callbackId);
    }

    /** Sends a call and returns the answer that came at once. */
    static JSONObject call(android.app.Activity activity, String handlerName, String data) {
        return answer(activity, send(activity, handlerName, data));
    }

    /**
     * The user scans a QR code of text on the scan screen that activity has just started: picks a
     * picture of it there, and the scan screen's result goes back to activity.
     */
    static void scan(Activity activity, String text) throws Exception {
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!CaptureActivity.class.getName().equals(scan.getComponent().getClassName())) {
            throw new AssertionError("the scan screen was not started: " + scan);
        }
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        File picture = new File(capture.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            EncodingHandler.createQRCode(text, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(capture, picture);
        shadowOf(activity).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** The user picks picture in the image picker that activity has just started. */
    static void pick(Activity activity, File picture) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PickImageActivity.EXTRA_PATHS, new ArrayList<>(Collections.singletonList(picture.getPath()))));
    }

    /** The shown TextView (or Button) under view with that text, or null. */
    static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
