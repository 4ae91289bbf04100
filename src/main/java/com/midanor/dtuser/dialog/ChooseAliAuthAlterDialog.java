/*
 * Shows a themed two-button prompt, one to confirm and one to cancel, whose message view and
 * buttons are looked up in onCreate. Because of that, setContent only works after the dialog has
 * been created, usually through show(). Each button is handled the same way at click time. If a
 * listener has been registered for it, the click goes to that listener and the dialog stays open.
 * If not, the dialog dismisses itself. Both handlers report the click to ClickViewStateMonitor and
 * wrap their body in UserTraceMachine enter and exit calls.
 */
package com.midanor.dtuser.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtuser.R;

/***
 * @description:支付宝授权时弹出的对话框
 ***/
public class ChooseAliAuthAlterDialog extends AlertDialog {

    /**
     * These three views are assigned in onCreate and stay null until the dialog has been created.
     */
    TextView tvDialogContent;   //  对话框文字
    TextView tvOk;              // 确定按钮
    TextView tvCancel;          // 取消按钮
    private Context mContext;
    /**
     * This is read when the OK button is clicked, so it can be set before or after show(). When it
     * is null, an OK click just dismisses the dialog.
     */
    private OnOkClickListener mOnOkClickListener;           // 点击确定按钮接口
    private OnCancelClickListener mOnCancelClickListener;   // 点击取消按钮接口

    public ChooseAliAuthAlterDialog(@NonNull Context context) {
        // The constructor only picks the theme; the content layout is attached later, in onCreate.
        super(context, R.style.umeng_socialize_popup_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById lookups below, or they would return
        // null.
        setContentView(R.layout.dtuser_dialog_choose_ali_auth);

        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvOk = (TextView) findViewById(R.id.tv_dialog_ok);
        tvCancel = (TextView)findViewById(R.id.tv_dialog_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {    // 取消按钮
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseAliAuthAlterDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseAliAuthAlterDialog$1#onClick", null);
                // A registered listener replaces the default dismiss, so it must call dismiss()
                // itself if the dialog should close.
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelClick(v);
                } else {
                    ChooseAliAuthAlterDialog.this.dismiss();
                }
                UserTraceMachine.exitMethod();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {        // 确定按钮
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseAliAuthAlterDialog$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseAliAuthAlterDialog$2#onClick", null);
                // The OK handler works like the cancel handler: it forwards the click when a
                // listener exists and otherwise dismisses.
                if (mOnOkClickListener != null) {
                    mOnOkClickListener.onOkClick(v);
                } else {
                    ChooseAliAuthAlterDialog.this.dismiss();
                }
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        // This needs onCreate to have run already; calling it earlier dereferences the still-null
        // view.
        tvDialogContent.setText(content);
    }

    /**
     * 设置点击了确定
     *
     * @param onOkClickListener
     */
    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        mOnOkClickListener = onOkClickListener;
    }

    /**
     * 点击了取消
     *
     * @param onCancelClickListener
     */
    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    /**
     * 点击确定的接口
     */
    public interface OnOkClickListener {
        /**
         * The parameter is the clicked OK view, passed through unchanged.
         */
        void onOkClick(View view);
    }

    /**
     * 点击取消的接口
     */
    public interface OnCancelClickListener {
        void onCancelClick(View view);
    }


}
