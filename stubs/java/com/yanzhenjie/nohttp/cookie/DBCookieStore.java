/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the cookie store switch.
 * The app turns cookies off; a store that keeps cookies is not rebuilt here, so turning it on
 * fails.
 */
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

public class DBCookieStore {

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        if (enable) {
            throw new UnsupportedOperationException("the NoHttp stand-in keeps no cookies");
        }
        return this;
    }
}
