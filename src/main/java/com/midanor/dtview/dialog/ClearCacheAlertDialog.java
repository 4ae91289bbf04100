/*
 * Shows a styled alert dialog with one message line and a confirm button that closes it. The
 * layout and its views are set up in onCreate, so setContent works only after show() or create()
 * has built the dialog. The confirm click records the tap, traces the handler and dismisses the
 * dialog.
 */
package com.midanor.dtview.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtview.R;

public class ClearCacheAlertDialog extends AlertDialog {

    private Context mContext;
    private TextView tvDialogContent;
    private TextView tvConfirm;

    public ClearCacheAlertDialog(@NonNull Context context) {
        // Applies the dtview_dialog style in place of the default alert theme.
        super(context, R.style.dtview_dialog);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtview_dialog_clear_cache);

        tvDialogContent = findViewById(R.id.tv_dialog_content);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtview/dialog/ClearCacheAlertDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/dialog/ClearCacheAlertDialog$1#onClick", null);
                ClearCacheAlertDialog.this.dismiss();
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Precondition: tvDialogContent is assigned in onCreate and is null until then, so calling
     * this earlier throws NullPointerException.
     */
    public void setContent(String content) {
        tvDialogContent.setText(content);
    }
}
