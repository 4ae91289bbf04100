package com.midanor.dthybridlib;

import java.util.List;

/**
 * What the container answers for the sign-in sites (UAA): BridgeWebViewClient hands a page that
 * navigates to one of getUaaSites() the refresh token that appendRefreshToken delivers.
 */
public interface AuthProvider {

    /** Address parts of the sign-in sites; null or empty for none. */
    List<String> getUaaSites();

    /** Delivers the refresh token to append, or onFail when there is none to give. */
    void appendRefreshToken(SingleResult<String> callback);

    interface SingleResult<T> {
        void onSuccess(T result);

        void onFail();
    }
}
