package com.taobao.weex.utils;

import android.util.Log;

/** Plain stand-in for the Weex SDK, which can't be had here: its debug log, under the tag "weex". */
public final class WXLogUtils {

    private WXLogUtils() {
    }

    public static void d(String msg) {
        Log.d("weex", String.valueOf(msg));
    }
}
