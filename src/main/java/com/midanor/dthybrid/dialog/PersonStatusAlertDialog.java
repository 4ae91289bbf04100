/*
 * Shows a single-button notice that a natural person's status is abnormal and reports the
 * acknowledgement through StatusClickListener, which this class defines and LegalStatusAlertDialog
 * reuses. The button exists only after onCreate runs on first show. The listener may be set at any
 * time because it is read when the button is clicked.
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
 * 自然人状态异常弹框
 */

public class PersonStatusAlertDialog extends AlertDialog {
  private Context mContext;
  private TextView mTvPersonStatusConfirm;
  /**
   * Null until set; a click then only closes the dialog.
   */
  private StatusClickListener mStatusClickListener;

  public PersonStatusAlertDialog(@NonNull Context context) {
    super(context, R.style.dthybrid_dim_dialog);
    mContext = context;
  }
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dthybrid_person_status_alert_dialog);
    mTvPersonStatusConfirm = (TextView) findViewById(R.id.tv_dialog_ok);
    mTvPersonStatusConfirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dthybrid/dialog/PersonStatusAlertDialog$1", this);
        UserTraceMachine.enterMethod("com/midanor/dthybrid/dialog/PersonStatusAlertDialog$1#onClick", null);
        // Dismiss runs before the callback, so the callback sees the dialog closed.
        dismiss();
        if (null != mStatusClickListener) {
          mStatusClickListener.onStatusConfirm();
        }
        UserTraceMachine.exitMethod();
      }
    });
  }
  public void setOnPersonStatusClickListener(StatusClickListener statusClickListener) {
    mStatusClickListener = statusClickListener;
  }

  /**
   * One-method callback shared by both status notices.
   */
  public interface StatusClickListener {
    void onStatusConfirm();
  }
}
