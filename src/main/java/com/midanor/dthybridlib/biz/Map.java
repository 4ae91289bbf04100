/*
 * A concrete map bridge object that adds nothing to BaseMap beyond its constructor.
 */
package com.midanor.dthybridlib.biz;

import android.content.Context;

import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;

public class Map extends BaseMap{
    public Map(BridgeWebView bridgeWebView, Context mContext) {
        super(bridgeWebView, mContext);
    }
}
