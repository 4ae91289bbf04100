/*
 * Shows an authority prompt with OK and Cancel buttons, built from the
 * dtbase_dialog_application_authority layout when the dialog is created. Each button first hands
 * the click to a listener set by the caller. Only when none is set does the dialog use its own
 * behaviour: Cancel dismisses, while OK opens an info screen chosen by the stored user type and
 * then dismisses. Listeners are read at click time and can be set whenever, but setContent needs
 * the views that onCreate binds.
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
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtrouter.Routers;

public class BaseAuthorityAlterDialog extends AlertDialog {

    /**
     * Bound in onCreate, so these views stay null until the dialog is first shown.
     */
    TextView tvDialogContent;
    TextView tvOk;
    TextView tvCancel;
    private OnOkClickListener mOnOkClickListener;
    private OnCancelClickListener mOnCancelClickListener;
    private Context mContext;
    private String mLevel;

    public BaseAuthorityAlterDialog(@NonNull Context context, String level) {
        super(context, R.style.umeng_socialize_popup_dialog);
        mContext = context;
        mLevel = level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtbase_dialog_application_authority);
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvOk = (TextView) findViewById(R.id.tv_dialog_ok);
        tvCancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtbase/view/BaseAuthorityAlterDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtbase/view/BaseAuthorityAlterDialog$1#onClick", null);
                // A caller-supplied listener replaces the default entirely, dismissal included, so
                // it must dismiss the dialog itself if that is wanted.
                if (null != mOnCancelClickListener) {
                    mOnCancelClickListener.onCancelClick(v);
                } else {
                    dismiss();
                }
                UserTraceMachine.exitMethod();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtbase/view/BaseAuthorityAlterDialog$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtbase/view/BaseAuthorityAlterDialog$2#onClick", null);
                if (null != mOnOkClickListener) {
                    mOnOkClickListener.onOkClick(v);
                } else {
                    // user_type defaults to 2 when unset; 2 opens PersonInfoActivity with
                    // classname=2, 1 opens LegalPersonInfoActivity, and any other value opens
                    // nothing but still dismisses.
                    int userType = SharedPreferencesUtil.getInt("user_type", 2);
                    if (2 == userType) {
                        Routers.open(mContext, "router://PersonInfoActivity?classname=2");
                    } else if (1 == userType) {
                        Routers.open(mContext, "router://LegalPersonInfoActivity");
                    }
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
        // Throws NullPointerException if called before the dialog is shown, because
        // tvDialogContent is only assigned in onCreate.
        tvDialogContent.setText(content);
    }

    /**
     * set ok button click listener for dialog
     *
     * @param onOkClickListener
     */
    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        // Read at click time, so it may be set before or after show; passing null restores the
        // default routing.
        mOnOkClickListener = onOkClickListener;
    }

    /**
     * set cancel button click listener for dialog
     *
     * @param onCancelClickListener
     */
    public void setmOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    /**
     * interface of ok click
     */
    public interface OnOkClickListener {
        void onOkClick(View view);
    }

    /**
     * interface of cancel click
     */
    public interface OnCancelClickListener {
        void onCancelClick(View view);
    }
}
