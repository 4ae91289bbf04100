/*
 * Shows a single-button notice from the dtbase_dialog_application_maintain layout. Its OK button
 * calls the caller's listener if one is set and otherwise just dismisses the dialog. The views are
 * found in onCreate, so the content can only be set once the dialog has been shown.
 */
package com.midanor.dtbase.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.R;

public class BaseMaintainAltertDialog extends AlertDialog {

    TextView tvDialogContent;
    TextView tvOk;
    TextView tvCancel;
    private OnMaintainOkClickListener mOnMaintainOkClickListener;
    private Context mContext;

    public BaseMaintainAltertDialog(@NonNull Context context) {
        super(context, R.style.umeng_socialize_popup_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtbase_dialog_application_maintain);
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvOk = (TextView) findViewById(R.id.tv_dialog_ok);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtbase/view/BaseMaintainAltertDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtbase/view/BaseMaintainAltertDialog$1#onClick", null);
                // With a listener set, the dialog stays open; the listener receives no view and
                // must dismiss the dialog itself if needed.
                if( null != mOnMaintainOkClickListener){
                    mOnMaintainOkClickListener.onMaintainOkClickListener();
                }else{
                    dismiss();
                }
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * set dialog message content
     *
     * @param content
     */
    public void setContent(String content) {
        // Throws NullPointerException before the first show, since tvDialogContent is assigned in
        // onCreate.
        tvDialogContent.setText(content);
    }

    /**
     * set ok button click listener for dialog
     *
     * @param onMaintainOkClickListener
     */
    public void setOnMaintainOkClickListener(OnMaintainOkClickListener onMaintainOkClickListener) {
        // Takes effect on the next click; null brings back the plain dismiss behaviour.
        mOnMaintainOkClickListener = onMaintainOkClickListener;
    }

    /**
     * interface of onMaintainOkClickListener click
     */
    public interface OnMaintainOkClickListener {
        void onMaintainOkClickListener();
    }
}
