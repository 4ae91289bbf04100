package com.midanor.dthybridlib.internal.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The container's WebView and the native end of the JS bridge. The page side (the asset
 * PAGE_SCRIPT, injected by BridgeWebViewClient) posts each call to the object NATIVE_NAME as
 * {"handlerName":"device.notification.toast","data":{...},"callbackId":"..."}; the call goes to
 * the MessageHandler on the main thread, and each answer goes back to the page's callback through
 * DtBridge._answer(callbackId, json).
 */
public class BridgeWebView extends WebView {

    public static final String NATIVE_NAME = "DtBridgeNative";
    public static final String PAGE_SCRIPT = "dthybrid_bridge.js";
    private static final String TAG = "BridgeWebView";

    private OnScrollChangedCallback mScrollChangedCallback;
    private MessageHandler mMessageHandler;

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    public interface MessageHandler {
        void onMessage(String handlerName, String data, CallBackFunction function);
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
    }

    public void setScrollChangedCallback(OnScrollChangedCallback callback) {
        mScrollChangedCallback = callback;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedCallback != null) {
            mScrollChangedCallback.onScroll(l, t);
        }
    }

    /** Hands one message of the page side to the MessageHandler; called on the main thread. */
    void dispatch(String message) {
        final String handlerName;
        final String data;
        final String callbackId;
        try {
            JSONObject json = new JSONObject(message);
            handlerName = json.getString("handlerName");
            data = json.optString("data", "{}");
            callbackId = json.optString("callbackId", null);
        } catch (JSONException e) {
            Log.w(TAG, "not a bridge message: " + message);
            return;
        }
        if (mMessageHandler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        mMessageHandler.onMessage(handlerName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId != null) {
                    answer(callbackId, answer);
                }
            }
        });
    }

    private void answer(String callbackId, String answer) {
        final String script = "window.DtBridge && DtBridge._answer(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(answer) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** The object the page side calls; WebView calls it on its own thread. */
    public class NativeSide {
        @JavascriptInterface
        public void send(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }
}
