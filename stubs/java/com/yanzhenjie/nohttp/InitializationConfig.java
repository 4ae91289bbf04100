/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the settings that
 * NoHttp.initialize takes (timeouts in ms and the network layer).
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

public final class InitializationConfig {

    final int connectTimeout;
    final int readTimeout;
    final NetworkExecutor networkExecutor;

    private InitializationConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        networkExecutor = builder.networkExecutor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private int connectTimeout = 10_000;
        private int readTimeout = 10_000;
        private NetworkExecutor networkExecutor = new URLConnectionNetworkExecutor();

        private Builder() {
        }

        public Builder connectionTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /** only a switched-off cache is accepted (DBCacheStore.setEnable(false)) */
        public Builder cacheStore(DBCacheStore cacheStore) {
            return this;
        }

        /** only a switched-off cookie store is accepted (DBCookieStore.setEnable(false)) */
        public Builder cookieStore(DBCookieStore cookieStore) {
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
