package com.midanor.dthybridlib.internal.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;

/**
 * State the audio and map handlers keep across calls and screens: the one recording and its
 * tick, the one player, and the callback that waits for a recording, playback, recognition or
 * place to end.
 */
public class Hybrid {
    public static CallBackFunction mCallBackFunction;
    public static Handler mHandler;
    public static MediaRecorder recorder;
    public static String mediaId = "";
    public static int mTime;
    public static MediaPlayer mMediaPlayer;
    public static String localAudioId;

    private Hybrid() {
    }
}
