/*
 * Subclass of BaseUtil that adds nothing and passes the web view and context straight to it.
 */
package com.midanor.dthybridlib.biz;

import android.content.Context;

import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;

public class Util extends BaseUtil {

    public Util(BridgeWebView webView, Context context) {
        super(webView, context);
    }
}
