package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for AlertView (bigkoo), which no registry serves: an alert in the middle of the screen
 * (Style.Alert) or a sheet at its bottom (Style.ActionSheet) with a title, a message, an optional
 * extra view, the destructive buttons (red), then the other buttons, then cancel. A click closes
 * it and tells the listener the button's index, counting the destructive buttons first and then
 * the others from 0, or CANCELPOSITION for cancel. Null or empty texts and arrays are left out.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Context mContext;
    private final Dialog mDialog;
    private final LinearLayout mExtHolder;
    private final OnItemClickListener mListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mContext = context;
        mListener = onItemClickListener;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        addText(root, title, 18, Color.BLACK);
        addText(root, msg, 15, Color.DKGRAY);
        mExtHolder = new LinearLayout(context);
        mExtHolder.setOrientation(LinearLayout.VERTICAL);
        root.addView(mExtHolder);

        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(root, text, Color.RED, position++);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(root, text, Color.parseColor("#007AFF"), position++);
            }
        }
        if (cancel != null && !cancel.isEmpty()) {
            addButton(root, cancel, Color.DKGRAY, CANCELPOSITION);
        }

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(style == Style.ActionSheet ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void addText(LinearLayout root, String text, int sizeSp, int color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, dp(8));
        root.addView(view);
    }

    private void addButton(LinearLayout root, String text, int color, final int position) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onItemClick(AlertView.this, position);
                }
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Adds a view (e.g. an input field) under the message. */
    public AlertView addExtView(View extView) {
        ViewParent parent = extView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(extView);
        }
        mExtHolder.addView(extView);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
