/*
 * Wraps a Toast whose view is inflated from dtbase_custom_toast with a title and a content line,
 * built through the makeText factory and then shown with show.
 */
package com.midanor.dtbase.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midanor.dtbase.R;

public class CustomToast {
    private Toast mToast;

    /**
     * The constructor is private, so instances come only from makeText; duration is passed
     * straight to Toast.setDuration.
     */
    private CustomToast(Context context, String text, String content, int duration) {
        View v = LayoutInflater.from(context).inflate(R.layout.dtbase_custom_toast, null);
        TextView toastTitle = (TextView) v.findViewById(R.id.tv_toast_title);
        TextView toastContent = (TextView) v.findViewById(R.id.tv_toast_content);
        toastTitle.setText(text);
        toastContent.setText(content);
        mToast = new Toast(context);
        // Centred with no offset by default; setGravity can move it before show is called.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(duration);
        mToast.setView(v);
    }

    public static CustomToast makeText(Context context, String text, String content, int duration) {
        return new CustomToast(context, text, content, duration);
    }

    public void show() {
        if (mToast != null)
            mToast.show();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mToast != null)
            mToast.setGravity(gravity, xOffset, yOffset);
    }
}
