package com.iflytek.cloud;

/** Plain stand-in for the iFlytek MSC speech SDK, which can't be had here: an error with its code. */
public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    /** The error that the stand-in reports for every recognition. */
    static SpeechError noEngine() {
        return new SpeechError(ErrorCode.ERROR_ENGINE_MISSING, "No speech engine is here: nothing was recognized");
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    /** The description, with the code appended when showCode is true. */
    public String getPlainDescription(boolean showCode) {
        return showCode ? getMessage() + " (error code " + mErrorCode + ")" : getMessage();
    }
}
