/*
 * Routes each bridge message of the BridgeWebView to a Java handler. onMessage first offers the
 * message to onJsCall. It then resolves the name by reflection to a class and to a public (String,
 * CallBackFunction) method, builds or reuses one handler per class, and invokes that method. A
 * failure to find, build or run the handler is answered with a FailResult JSON, so a call that
 * cannot be dispatched still gets an answer. initWebView has to run first, because it stores the
 * view that loadPage uses and that each handler receives when it is constructed.
 */
package com.midanor.dthybridlib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dthybridlib.bean.MenuItemBean;
import com.midanor.dthybridlib.internal.bean.TransparentHeaderMode;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.CallbackProvider;
import com.midanor.dthybridlib.internal.result.FailResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the web containers. It sets up the BridgeWebView and hands each bridge call to its
 * handler by name: "group.module.method" (group biz or device) is the public method
 * method(String data, CallBackFunction callback) of the class group.Module in this package, made
 * once per screen with (BridgeWebView, Context). A subclass may take a call first in onJsCall.
 * Handlers that answer later (a picked image, a tapped menu) keep their callback here by name.
 */
public abstract class HybridActivity extends BaseActivity implements AuthProvider, BridgeWebView.MessageHandler {

    private static final String TAG = "HybridActivity";
    /**
     * Only names whose first segment is one of these exact, case-sensitive words are resolved,
     * which keeps Class.forName inside these two subpackages of this package.
     */
    private static final String[] HANDLER_GROUPS = {"biz", "device"};
    /**
     * The set checkPermission checks; adding an entry here makes it part of the same single
     * request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code sent with that request, so the permission result can be told apart from the
     * activity's other requests.
     */
    private static final int REQUEST_PERMISSIONS = 0x48;

    /**
     * Pending answers keyed by a name the handler chooses; putting a name again replaces the
     * earlier callback, which is then never answered through this map.
     */
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    /**
     * Handler instances keyed by class, created on first use and kept for the activity's life, so
     * state a handler holds carries over between calls.
     */
    private final Map<Class<?>, Object> mHandlers = new HashMap<>();
    /**
     * Null until initWebView; loadPage ignores calls before then, and a handler built before then
     * would receive null.
     */
    private BridgeWebView mWebView;

    public final void putCallback(String name, CallBackFunction callBackFunction) {
        mCallbacks.put(name, callBackFunction);
    }

    public final CallBackFunction getCallback(String name) {
        return mCallbacks.get(name);
    }

    public final void clearCallback(String name) {
        mCallbacks.remove(name);
    }

    /** Asks for the camera and storage permissions that are not granted yet. */
    public void checkPermission() {
        // Collects only the permissions still denied; when there are none, no request is made and
        // no dialog appears.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    protected void initWebView(BridgeWebView webView) {
        mWebView = webView;
        WebSettings settings = webView.getSettings();
        // JavaScript must be on, or the bridge's page side never runs and no message reaches
        // onMessage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The extra string is joined with one space, and only when non-empty. With the default ""
        // the user agent stays as the WebView built it. Example: "A" plus "B" gives "A B".
        String append = getAppendUserAgentString();
        if (!TextUtils.isEmpty(append)) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + append);
        }
        // This switch is static and applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(debuggingEnabled());
        // From here on, every message the page posts arrives at this activity's onMessage.
        webView.setMessageHandler(this);
    }

    public void loadPage(String url) {
        // A call before initWebView, or with a null or empty URL, does nothing.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** Added to the WebView's user agent. */
    protected String getAppendUserAgentString() {
        return "";
    }

    /** A subclass answers a call itself and returns true, or returns false to pass it to its handler. */
    protected boolean onJsCall(String methodName, String params, CallbackProvider provider) {
        return false;
    }

    @Override
    public final void onMessage(String handlerName, String data, CallBackFunction function) {
        // The subclass sees the call before any handler lookup. A true return means it has taken
        // over answering through the CallbackProvider, which wraps this same function, and no
        // handler class is loaded.
        if (onJsCall(handlerName, data, new CallbackProvider(function))) {
            return;
        }
        Class<?> cls = handlerClass(handlerName);
        // A name that fails either lookup leaves method null. The class lookup runs first, so
        // handlerMethod never sees a name that was rejected.
        Method method = cls == null ? null : handlerMethod(cls, handlerName);
        if (method == null) {
            // The page gets an explicit failure naming the call instead of waiting for an answer
            // that never comes.
            function.onCallBack(new FailResult("不支持的方法：" + handlerName).toJson());
            return;
        }
        try {
            // The first call for a class constructs its handler here; a constructor failure
            // surfaces as a ReflectiveOperationException below.
            method.invoke(handler(cls), data, function);
        } catch (InvocationTargetException e) {
            Log.e(TAG, handlerName + " failed", e.getCause());
            function.onCallBack(new FailResult().toJson());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot call " + handlerName, e);
            function.onCallBack(new FailResult().toJson());
        }
    }

    @Nullable
    private static Class<?> handlerClass(String handlerName) {
        // Splits on a literal dot; a null name gives no parts. Example:
        // "device.notification.toast" gives three parts and the class name <this
        // package>.device.Notification. split drops trailing empty parts, so "biz.map." has two
        // parts and is rejected. "biz..x" has an empty middle part and is rejected before
        // charAt(0) could throw.
        String[] parts = handlerName == null ? new String[0] : handlerName.split("\\.");
        if (parts.length != 3 || parts[1].isEmpty() || !isHandlerGroup(parts[0])) {
            return null;
        }
        // Only the first letter is upper-cased, so "userInfo" becomes "UserInfo" and the rest
        // stays as written.
        String className = HybridActivity.class.getPackage().getName() + "." + parts[0] + "."
                + Character.toUpperCase(parts[1].charAt(0)) + parts[1].substring(1);
        try {
            Class<?> cls = Class.forName(className);
            // Abstract classes and interfaces cannot be instantiated by handler(), so they count
            // as not found.
            return Modifier.isAbstract(cls.getModifiers()) ? null : cls;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean isHandlerGroup(String group) {
        for (String handlerGroup : HANDLER_GROUPS) {
            if (handlerGroup.equals(group)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static Method handlerMethod(Class<?> cls, String handlerName) {
        try {
            // The method name is the text after the last dot. getMethod finds only public methods,
            // inherited ones included, that take exactly (String, CallBackFunction).
            return cls.getMethod(handlerName.substring(handlerName.lastIndexOf('.') + 1), String.class,
                    CallBackFunction.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private Object handler(Class<?> cls) throws ReflectiveOperationException {
        Object handler = mHandlers.get(cls);
        if (handler == null) {
            // Built with the WebView as it is now and this activity as the Context. The instance
            // is cached even though the call that needed it may still fail.
            handler = cls.getConstructor(BridgeWebView.class, Context.class).newInstance(mWebView, this);
            mHandlers.put(cls, handler);
        }
        return handler;
    }

    public abstract void setHeaderTransparent(@Nullable TransparentHeaderMode mode, int distance);

    public abstract void onCallback(CallBackFunction callBackFunction, boolean success);

    public abstract void onCallback(CallBackFunction callBackFunction, Object result, boolean success);

    /** Whether the page may be inspected from a desktop browser. */
    public abstract boolean debuggingEnabled();

    public abstract void share(String title, String content, String image, String url);

    public abstract void selectLocalCity();

    public abstract void selectCity(CallBackFunction callBackFunction);

    public abstract void setHeadTitle(String title);

    public abstract void setHeaderVisible(boolean visible);

    public abstract void setHeaderBackgroundColor(String colorHex);

    public abstract void setHeaderBackground(String url);

    public abstract void setTextMenu(String text, boolean visible, boolean isClickable);

    public abstract void setMenuGroup(String mainColor, String titleColor, List<MenuItemBean> menuItemBeans);

    public abstract void setSegmentedTitles(List<String> titleList, int selected);

    public abstract void openInNewWindow(String url);

    public abstract void getUserInfo(CallBackFunction callBackFunction);

    public abstract void fetchToken(CallBackFunction callBackFunction);

    public abstract void zhimaRealAuthentication(CallBackFunction callBackFunction);

    public abstract void scan();

    public abstract void capture(boolean needUpload);

    public abstract void chooseImage(boolean needUpload);

    public abstract void shoot(boolean needUpload);

    public abstract void chooseVideo(boolean needUpload);

    public abstract void watchShake();

    public abstract void clearShake();

    public abstract void plain(String hint, String text);
}
