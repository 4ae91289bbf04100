/*
 * Dialog with confirm and cancel text views, built from a layout in onCreate, that passes each
 * click to an optional AlertDialogClickListener. Each click handler reports the view to
 * ClickViewStateMonitor and wraps the listener call in UserTraceMachine start, enter and exit
 * calls. Neither handler calls dismiss, so the listener decides what follows a click.
 */
package com.midanor.hngovernment.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.hngovernment.R;

public class SubscribeAlertDialog extends AlertDialog{

    private Context mContext;
    private AlertDialogClickListener alertDialogClickListener;

    TextView tvCancel;
    TextView tvConfirm;
    public SubscribeAlertDialog(@NonNull Context context) {
        super(context, R.style.dim_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_subscribe);
        // The views exist only after setContentView, so both lookups and the listeners bound to
        // them must come after it.
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/view/SubscribeAlertDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/view/SubscribeAlertDialog$1#onClick", null);
                // With no listener set, a click only reports and traces; the listener is read when
                // the click happens, not when it is bound.
                if(alertDialogClickListener!=null)alertDialogClickListener.onConfirm();
                UserTraceMachine.exitMethod();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/view/SubscribeAlertDialog$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/view/SubscribeAlertDialog$2#onClick", null);
                if(alertDialogClickListener!=null)alertDialogClickListener.onCancel();
                UserTraceMachine.exitMethod();
            }
        });

    }


    /**
     * Can be called before or after the dialog is shown, because the click handlers read this
     * field each time they run.
     */
    public void setOnAlertDialogClickListener(AlertDialogClickListener alertDialogClickListener) {
        this.alertDialogClickListener = alertDialogClickListener;
    }

    public interface AlertDialogClickListener {
        void onConfirm();
        void onCancel();
    }

}
