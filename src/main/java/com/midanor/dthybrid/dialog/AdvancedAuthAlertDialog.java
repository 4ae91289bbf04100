/*
 * Shows the advanced authentication prompt with confirm and cancel buttons and forwards the choice
 * to a listener. It reuses PrimaryAuthAlertDialog.AuthClickListener, so one callback
 * implementation can serve both authentication prompts. The buttons are wired in onCreate, which
 * runs when the dialog is first shown. The listener is read at click time, so it may be set before
 * or after show.
 */
package com.midanor.dthybrid.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dthybrid.R;

/**
 * 高级认证弹框
 */
public class AdvancedAuthAlertDialog extends AlertDialog {
  private TextView mTvAdvancedAuthCancel;
  private TextView mTvAdvancedAuthConfirm;
  private Context mContext;
  /**
   * May stay null; clicks then only close the dialog.
   */
  private PrimaryAuthAlertDialog.AuthClickListener mAdvancedAuthClickListener;
  public AdvancedAuthAlertDialog(@NonNull Context context) {
    super(context, R.style.dthybrid_dim_dialog);
    mContext = context;
  }
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dthybrid_advanced_auth_alert_dialog);
    mTvAdvancedAuthCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
    mTvAdvancedAuthConfirm = (TextView) findViewById(R.id.tv_dialog_ok);
    mTvAdvancedAuthConfirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The monitor and trace calls come before the handler's own work, and exitMethod closes
        // the trace after it, so new logic belongs between them.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dthybrid/dialog/AdvancedAuthAlertDialog$1", this);
        UserTraceMachine.enterMethod("com/midanor/dthybrid/dialog/AdvancedAuthAlertDialog$1#onClick", null);
        // The dialog is closed before the listener runs, so the listener can open another dialog
        // without this one still showing.
        dismiss();
        if (null != mAdvancedAuthClickListener) {
          mAdvancedAuthClickListener.onAuthConfirm();
        }
        UserTraceMachine.exitMethod();
      }
    });
    mTvAdvancedAuthCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dthybrid/dialog/AdvancedAuthAlertDialog$2", this);
        UserTraceMachine.enterMethod("com/midanor/dthybrid/dialog/AdvancedAuthAlertDialog$2#onClick", null);
        dismiss();
        if (null != mAdvancedAuthClickListener) {
          mAdvancedAuthClickListener.onAuthCancel();
        }
        UserTraceMachine.exitMethod();
      }
    });
  }
  public void setOnAdvancedAuthClickListener(PrimaryAuthAlertDialog.AuthClickListener authClickListener) {
    mAdvancedAuthClickListener = authClickListener;
  }
}
