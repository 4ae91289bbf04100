package com.iflytek.cloud;

import android.os.Bundle;

/** Plain stand-in for the iFlytek MSC speech SDK, which can't be had here: what a recognition reports. */
public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
