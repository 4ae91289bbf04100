/*
 * Shows the primary authentication prompt with confirm and cancel buttons and reports the choice
 * through AuthClickListener, which this class defines and AdvancedAuthAlertDialog reuses. Both
 * buttons close the dialog first and then call the matching listener method. Views are looked up
 * in onCreate on first show, so these fields are null before that. The listener is read at click
 * time and may be set before or after show.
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
 * 初级认证弹框
 */
public class PrimaryAuthAlertDialog extends AlertDialog {
  private Context mContext;
  private TextView mTvPrimaryAuthCancel;
  private TextView mTvPrimaryAuthConfirm;
  /**
   * Optional; when null, both buttons just dismiss.
   */
  private AuthClickListener mAuthClickListener;
  public PrimaryAuthAlertDialog(@NonNull Context context) {
    super(context, R.style.dthybrid_dim_dialog);
    mContext = context;
  }
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dthybrid_primary_auth_alert_dialog);
    mTvPrimaryAuthCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
    mTvPrimaryAuthConfirm = (TextView) findViewById(R.id.tv_dialog_ok);
    mTvPrimaryAuthConfirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        // Each click is logged to the monitor and traced; exitMethod must stay the last call so
        // the trace wraps the whole handler.
        UserTraceMachine.startTracing("com/midanor/dthybrid/dialog/PrimaryAuthAlertDialog$1", this);
        UserTraceMachine.enterMethod("com/midanor/dthybrid/dialog/PrimaryAuthAlertDialog$1#onClick", null);
        dismiss();
        if (null != mAuthClickListener) {
          mAuthClickListener.onAuthConfirm();
        }
        UserTraceMachine.exitMethod();
      }
    });
    mTvPrimaryAuthCancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dthybrid/dialog/PrimaryAuthAlertDialog$2", this);
        UserTraceMachine.enterMethod("com/midanor/dthybrid/dialog/PrimaryAuthAlertDialog$2#onClick", null);
        dismiss();
        if (null != mAuthClickListener) {
          mAuthClickListener.onAuthCancel();
        }
        UserTraceMachine.exitMethod();
      }
    });
  }
  public void setOnPrimaryAuthClickListener(AuthClickListener authClickListener) {
    mAuthClickListener = authClickListener;
  }
  /**
   * Confirm and cancel are separate methods so callers can react differently; each is called only
   * after the dialog is dismissed.
   */
  public interface AuthClickListener {
    void onAuthConfirm();
    void onAuthCancel();
  }
}
