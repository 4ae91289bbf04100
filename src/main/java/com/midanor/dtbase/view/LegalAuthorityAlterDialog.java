/*
 * Shows an authority prompt from the dtbase_dialog_legal_authority layout, with OK and Cancel
 * buttons found by their own legal ids. Each click goes first to a listener set by the caller.
 * With none set, Cancel just dismisses, while OK sets the shared App.sIsQuickAccess flag, routes
 * to LegalChooseAuthWayActivity and dismisses. Because the views are bound in onCreate, setContent
 * only works once the dialog has been shown, whereas listeners are read at click time and can be
 * set whenever.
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
import com.midanor.dtbase.app.App;
import com.midanor.dtrouter.Routers;

public class LegalAuthorityAlterDialog extends AlertDialog {

    /**
     * All three views are null until onCreate runs on first show.
     */
    TextView tvDialogContent;
    TextView tvOk;
    TextView tvCancel;
    private OnLegalAuthOkClickListener mOnLegalAuthOkClickListener;
    private OnLegalAuthCancelClickListener mOnLegalAuthCancelClickListener;
    /**
     * Used as the context for Routers.open in the default OK action.
     */
    private Context mContext;

    public LegalAuthorityAlterDialog(@NonNull Context context) {
        super(context, R.style.umeng_socialize_popup_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtbase_dialog_legal_authority);
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvOk = (TextView) findViewById(R.id.tv_legal_dialog_ok);
        tvCancel = (TextView) findViewById(R.id.tv_legal_dialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtbase/view/LegalAuthorityAlterDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtbase/view/LegalAuthorityAlterDialog$1#onClick", null);
                // A listener takes over completely, dismissal included.
                if (null != mOnLegalAuthCancelClickListener) {
                    mOnLegalAuthCancelClickListener.onLegalAuthCancelClick(v);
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
                UserTraceMachine.startTracing("com/midanor/dtbase/view/LegalAuthorityAlterDialog$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtbase/view/LegalAuthorityAlterDialog$2#onClick", null);
                if (null != mOnLegalAuthOkClickListener) {
                    mOnLegalAuthOkClickListener.onLegalAuthOkClick(v);
                } else {
                    // Set before the route opens and never cleared here, so App.sIsQuickAccess
                    // stays true for the rest of the process unless other code resets it.
                    App.sIsQuickAccess = true;
                    Routers.open(mContext, "router://LegalChooseAuthWayActivity");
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
        // Throws NullPointerException if called before show, as tvDialogContent is assigned in
        // onCreate.
        tvDialogContent.setText(content);
    }

    /**
     * set ok button click listener for dialog
     *
     * @param onLegalAuthOkClickListener
     */
    public void setOnLegalAuthOkClickListener(OnLegalAuthOkClickListener onLegalAuthOkClickListener) {
        // Checked on each click; null restores the default routing.
        mOnLegalAuthOkClickListener = onLegalAuthOkClickListener;
    }

    /**
     * set cancel button click listener for dialog
     *
     * @param onLegalAuthCancelClickListener
     */
    public void setOnLegalAuthCancelClickListener(OnLegalAuthCancelClickListener onLegalAuthCancelClickListener) {
        // Checked on each click; null restores plain dismissal.
        mOnLegalAuthCancelClickListener = onLegalAuthCancelClickListener;
    }

    /**
     * interface of ok click
     */
    public interface OnLegalAuthOkClickListener {
        void onLegalAuthOkClick(View view);
    }

    /**
     * interface of cancel click
     */
    public interface OnLegalAuthCancelClickListener {
        void onLegalAuthCancelClick(View view);
    }
}
