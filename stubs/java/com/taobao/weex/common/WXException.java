package com.taobao.weex.common;

/** Plain stand-in for the Weex SDK, which can't be had here: a failed registration. */
public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
