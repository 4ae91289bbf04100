package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndPermission 1.0.x, which no registry serves: runtime permission requests.
 * with(activity).requestCode(n).permission(...).send() asks the system for the permissions that
 * are not granted yet, or, when all are, hands the activity its onRequestPermissionsResult at
 * once with every one granted. The activity forwards that result to one of the two
 * onRequestPermissionsResult forms here: the one with the activity calls its method annotated
 * {@link PermissionYes} (all granted) or {@link PermissionNo} (any denied) with the same code;
 * the one with a {@link PermissionListener} calls onSucceed or onFailed.
 */
public class AndPermission {

    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** Whether every one of the permissions is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** One request: its code and the permissions it asks for. */
    public static class Request {
        private final Activity mActivity;
        private int mRequestCode;
        private String[] mPermissions = new String[0];

        Request(Activity activity) {
            mActivity = activity;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public void send() {
            if (hasPermission(mActivity, mPermissions)) {
                int[] grantResults = new int[mPermissions.length];
                // PERMISSION_GRANTED is 0, so the new array already says granted for each.
                mActivity.onRequestPermissionsResult(mRequestCode, mPermissions, grantResults);
            } else {
                ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
            }
        }
    }

    /** Calls the activity's {@link PermissionYes} or {@link PermissionNo} method for requestCode. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        List<String> denied = denied(permissions, grantResults);
        if (denied.isEmpty()) {
            callAnnotated(activity, PermissionYes.class, requestCode, granted(permissions, grantResults));
        } else {
            callAnnotated(activity, PermissionNo.class, requestCode, denied);
        }
    }

    /** Calls the listener's onSucceed or onFailed. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        List<String> denied = denied(permissions, grantResults);
        if (denied.isEmpty()) {
            listener.onSucceed(requestCode, granted(permissions, grantResults));
        } else {
            listener.onFailed(requestCode, denied);
        }
    }

    private static List<String> granted(String[] permissions, int[] grantResults) {
        return select(permissions, grantResults, true);
    }

    private static List<String> denied(String[] permissions, int[] grantResults) {
        return select(permissions, grantResults, false);
    }

    private static List<String> select(String[] permissions, int[] grantResults, boolean granted) {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean isGranted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (isGranted == granted) {
                selected.add(permissions[i]);
            }
        }
        return selected;
    }

    private static void callAnnotated(Object target, Class<? extends Annotation> type, int requestCode,
                                      List<String> permissions) {
        for (Class<?> c = target.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                int code = annotation instanceof PermissionYes ? ((PermissionYes) annotation).value()
                        : annotation instanceof PermissionNo ? ((PermissionNo) annotation).value() : -1;
                if (annotation == null || code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target, permissions);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }
}
