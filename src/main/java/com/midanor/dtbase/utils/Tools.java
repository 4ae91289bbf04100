/*
 * Static helpers shared by the UI code: a single reused toast, dp/px and screen-size conversions,
 * a login test based on the stored access token, soft-keyboard control, a space-stripping input
 * filter and a label for the authentication level. Methods without a Context parameter use
 * App.sContext, which must already be set when they run.
 */
package com.midanor.dtbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.midanor.dtbase.app.App;

public class Tools {
    /**
     * One toast shared by both showToast overloads. The first call creates it on the application
     * context, and later calls replace its text and show it again, so rapid messages replace each
     * other rather than queue up.
     */
    public static Toast mToast = null;

    public static Context getContext() {
        return App.sContext;
    }

    public static String getVersionName(Context context) {
        // Returns an empty string if the package lookup fails. The stack trace is printed and the
        // error is not rethrown.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(App.sContext, str, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    public static void showToast(int str) {
        if (mToast == null) {
            // The resource id is resolved through the application context's resources on every
            // call.
            mToast = Toast.makeText(getContext(), getContext().getResources().getString(str), Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } else {
            mToast.setText(getContext().getResources().getString(str));
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }

    public static int dp2px(float dpValue) {
        // The cast truncates. At density 2.0, 10.3dp gives 20.6 and returns 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, App.sContext.getResources().getDisplayMetrics());
    }

    public static int px2dp(float pxValue) {
        // Adding 0.5 before the cast rounds to the nearest value. At density 2.0, 25px gives 12.5
        // + 0.5 = 13.
        return (int) (pxValue / App.sContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static boolean isLogin() {
        // Logged in means a non-empty access token is stored. No expiry or server check is made.
        return !isEmpty(SharedPreferencesUtil.getString("access_token", ""));
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isShow(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }

    public static void showInput(EditText etSearch) {
        InputMethodManager imm = (InputMethodManager) App.sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) App.sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void hideSoft(Context mContext) {
        if (mContext != null) {
            // The context is cast to Activity, so an application or service context throws
            // ClassCastException. The keyboard is hidden only when the decor view exists and is
            // attached to a window.
            View view = ((Activity) mContext).getWindow().peekDecorView();
            if (view != null) {
                if (view.getWindowToken() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(
                            view.getWindowToken(), 0);
                }
            }
        }
    }

    public static InputFilter getInputFilterForSpace() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text. Otherwise the text is replaced by itself
                // without spaces and a toast is shown, so pasting "ab c" inserts "abc". Only the
                // space character is removed, not tabs or other whitespace.
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) {
                    showToast("密码不能含空字符串");
                    return text.replace(" ", "");
                }
                return null;
            }
        };
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getUserGrade(String authLevel) {
        // "2" and "3" map to the two certified grades. Null, empty, "1" and any other value give
        // the anonymous label.
        if(isEmpty(authLevel)){
            return "匿名用户";
        }
        if("1".equals(authLevel)){
            return "匿名用户";
        }else if("2".equals(authLevel)){
            return "初级认证";
        }else if("3".equals(authLevel)){
            return "高级认证";
        }
        return "匿名用户";
    }
}
