/*
 * The constructor inflates the layout at once, so setImageContent and setTextContent work before
 * show(). A tap anywhere closes the dialog: cancel-on-outside-touch covers taps beside the panel,
 * and the panel's own listener covers taps on it.
 */
package com.midanor.hngovernment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.hngovernment.R;

/**
 * A small notice: a picture over a line of text, closed by a tap anywhere or the back key.
 */
public class MyDialog extends Dialog {

    private final ImageView ivContent;
    private final TextView tvContent;

    public MyDialog(Context context) {
        super(context, R.style.dim_dialog);
        setContentView(R.layout.dialog_my);
        // Covers taps outside the panel; the listener below handles taps inside it.
        setCanceledOnTouchOutside(true);
        ivContent = (ImageView) findViewById(R.id.iv_dialog_content);
        tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        // The image and text views take no clicks of their own, so taps on them fall through to
        // this panel.
        findViewById(R.id.ll_dialog_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImageContent(int resId) {
        ivContent.setImageResource(resId);
    }

    public void setTextContent(String text) {
        tvContent.setText(text);
    }
}
