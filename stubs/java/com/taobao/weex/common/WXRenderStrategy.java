package com.taobao.weex.common;

/** Plain stand-in for the Weex SDK, which can't be had here: how a page is rendered. */
public enum WXRenderStrategy {
    APPEND_ASYNC
}
