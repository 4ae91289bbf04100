/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the response cache
 * switch. The app turns caching off; a cache that stores answers is not rebuilt here, so turning
 * it on fails.
 */
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

public class DBCacheStore {

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        if (enable) {
            throw new UnsupportedOperationException("the NoHttp stand-in keeps no response cache");
        }
        return this;
    }
}
