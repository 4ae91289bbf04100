package com.iflytek.cloud;

/** Plain stand-in for the iFlytek MSC speech SDK, which can't be had here: its result codes. */
public final class ErrorCode {

    public static final int SUCCESS = 0;
    /** The stand-in's own code: there is no speech engine here. */
    public static final int ERROR_ENGINE_MISSING = 21001;

    private ErrorCode() {
    }
}
