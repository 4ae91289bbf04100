package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the iFlytek MSC speech SDK, which can't be had here (its engine is native code
 * tied to an app id). The recognizer is made and tells its InitListener SUCCESS; parameters are
 * kept; startListening returns SUCCESS and then, on the main thread, reports onError with a
 * SpeechError saying that no speech engine is here (ErrorCode.ERROR_ENGINE_MISSING). No audio is
 * recorded and no words come back.
 */
public class SpeechRecognizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParameters = new HashMap<>();
    /** The error report of the current listening, until it is handed over. */
    private Runnable mPendingReport;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** Sets a parameter; SpeechConstant.PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParameters.clear();
        } else {
            mParameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        Log.i("SpeechRecognizer", "no speech engine here; parameters " + mParameters);
        cancel();
        mPendingReport = new Runnable() {
            @Override
            public void run() {
                mPendingReport = null;
                listener.onError(SpeechError.noEngine());
            }
        };
        mHandler.post(mPendingReport);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    /** Drops the report of the current listening, if it is still pending. */
    public void cancel() {
        if (mPendingReport != null) {
            mHandler.removeCallbacks(mPendingReport);
            mPendingReport = null;
        }
    }

    public void destroy() {
        cancel();
    }
}
