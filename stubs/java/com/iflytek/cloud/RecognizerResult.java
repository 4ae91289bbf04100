package com.iflytek.cloud;

/**
 * Plain stand-in for the iFlytek MSC speech SDK, which can't be had here: a recognized text in the
 * SDK's JSON form. The stand-in recognizes nothing, so it never makes one.
 */
public class RecognizerResult {

    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
