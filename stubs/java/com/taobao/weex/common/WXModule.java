package com.taobao.weex.common;

/**
 * Plain stand-in for the Weex SDK, which can't be had here: the base of a native module whose
 * {@link com.taobao.weex.annotation.JSMethod} methods a page's script would call. No script runs
 * here, so nothing calls them.
 */
public abstract class WXModule {
}
