package com.iflytek.cloud;

/** Plain stand-in for the iFlytek MSC speech SDK, which can't be had here: told when a recognizer is ready. */
public interface InitListener {
    void onInit(int code);
}
