/*
 * Each onTick disables the TextView and shows the seconds left; onFinish enables it again and
 * restores the finished text. Both colours apply only once their setters have been called.
 */
package com.midanor.dtbase.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The "send code" button's countdown: while it runs the button is disabled and shows the seconds
 * left; at the end it shows its finished text again and can be pressed.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    private String mFinishedText;
    /**
     * Null means the view keeps whatever colour it has.
     */
    private Integer mFinishedTextColor;
    private Integer mTickTextColor;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        // The text is read once, here, so text set on the view later is not restored unless
        // setFinishedText is called.
        mFinishedText = textView.getText().toString();
    }

    public void setFinishedText(String finishedText) {
        mFinishedText = finishedText;
    }

    public void setFinishedTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        mFinishedTextColor = Color.parseColor(color);
    }

    public void setTickTextColor(String color) {
        mTickTextColor = Color.parseColor(color);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        // Adding 999 rounds up. For example 59400 ms gives 60 and 400 ms gives 1, so "0s" is never
        // shown.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s后重新发送");
        if (mTickTextColor != null) {
            mTextView.setTextColor(mTickTextColor);
        }
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
        mTextView.setText(mFinishedText);
        if (mFinishedTextColor != null) {
            mTextView.setTextColor(mFinishedTextColor);
        }
    }
}
