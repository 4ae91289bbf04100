package com.taobao.weex.bridge;

/** Plain stand-in for the Weex SDK, which can't be had here: hands a module method's answer back to the page. */
public interface JSCallback {
    void invoke(Object data);
}
