/*
 * Shows a fixed message instead of a listening view and, each time it is shown, starts the stub
 * recognizer, whose only report is the no-engine SpeechError, so onResult never fires; the real
 * SDK dialog records speech and returns recognized text.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Plain stand-in for the iFlytek MSC speech SDK's listening dialog, which can't be had here. When
 * shown it says that no speech engine is here and hands its listener the SpeechError that the
 * stand-in recognizer reports; no words come back. The user closes it.
 */
public class RecognizerDialog extends Dialog {

    private final SpeechRecognizer mRecognizer;
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener listener) {
        super(context);
        mRecognizer = SpeechRecognizer.createRecognizer(context, listener);
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(getContext());
        message.setText("Speech input: no speech engine is here.");
        message.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad, pad, pad);
        setContentView(message);
    }

    @Override
    public void show() {
        super.show();
        mRecognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                if (mListener != null) {
                    mListener.onResult(results, isLast);
                }
            }

            @Override
            public void onError(SpeechError error) {
                if (mListener != null) {
                    mListener.onError(error);
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }

    @Override
    protected void onStop() {
        mRecognizer.cancel();
        super.onStop();
    }
}
