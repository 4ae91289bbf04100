/*
 * Shows a single-button notice that the legal person's status is abnormal and tells a listener
 * when it is acknowledged. It reuses PersonStatusAlertDialog.StatusClickListener, so one
 * implementation can handle both status notices. The button is wired in onCreate on first show,
 * and the listener is read at click time.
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
 * 法人状态异常弹框
 */

public class LegalStatusAlertDialog extends AlertDialog {
  private TextView mTvLegalStatusConfirm;
  private Context mContext;
  /**
   * May stay null, in which case confirming only closes the dialog.
   */
  private PersonStatusAlertDialog.StatusClickListener mLegalStatusClickListener;
  public LegalStatusAlertDialog(@NonNull Context context) {
    super(context, R.style.dthybrid_dim_dialog);
    mContext = context;
  }
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dthybrid_legal_status_alert_dialog);
    mTvLegalStatusConfirm = (TextView) findViewById(R.id.tv_dialog_ok);
    mTvLegalStatusConfirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The trace calls wrap the handler body, so keep new logic before exitMethod.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dthybrid/dialog/LegalStatusAlertDialog$1", this);
        UserTraceMachine.enterMethod("com/midanor/dthybrid/dialog/LegalStatusAlertDialog$1#onClick", null);
        // Closing happens before the callback, so the callback sees the dialog already dismissed.
        dismiss();
        if (null != mLegalStatusClickListener) {
          mLegalStatusClickListener.onStatusConfirm();
        }
        UserTraceMachine.exitMethod();
      }
    });
  }

  public void setOnLegalStatusClickListener(PersonStatusAlertDialog.StatusClickListener statusClickListener) {
    mLegalStatusClickListener = statusClickListener;
  }
}
