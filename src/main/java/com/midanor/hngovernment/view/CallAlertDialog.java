/*
 * The host shows the dialog so that onCreate inflates the layout and looks up the two text views,
 * then fills them through setArea and setContent. A tap on either button goes to the listener, if
 * one is set. setContent and setArea dereference views that onCreate assigns, so they need show()
 * first.
 */
package com.midanor.hngovernment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.midanor.hngovernment.R;

/**
 * Asks before a call from the citizen phone book: the department and the number, with cancel and
 * call. Content and department can be set once the dialog is shown.
 */
public class CallAlertDialog extends AlertDialog implements View.OnClickListener {

    private TextView tvArea;
    private TextView tvContent;
    private AlertDialogClickListener mListener;

    public CallAlertDialog(@NonNull Context context) {
        super(context, R.style.dim_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hng_dialog_call);
        tvArea = (TextView) findViewById(R.id.tv_call_area);
        tvContent = (TextView) findViewById(R.id.tv_call_content);
        findViewById(R.id.tv_call_cancel).setOnClickListener(this);
        findViewById(R.id.tv_call_confirm).setOnClickListener(this);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setArea(String area) {
        tvArea.setText(area);
    }

    public void setOnAlertDialogClickListener(AlertDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, either button only closes the dialog. With a listener, the dialog
        // stays open and closing it is up to the listener.
        if (mListener == null) {
            dismiss();
        } else if (v.getId() == R.id.tv_call_confirm) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }

    public interface AlertDialogClickListener {
        void onCancel();

        void onConfirm();
    }
}
