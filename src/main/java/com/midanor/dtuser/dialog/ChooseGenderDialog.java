/*
 * Builds a full-width dialog pinned to the bottom of the screen, offering two choices and a cancel
 * button. The first choice sets the clicked view's tag to MAN (0) and the second sets it to WOMAN
 * (1), then the view is passed to the registered callback, which reads the choice with getTag().
 * onCreateDialog inflates the layout and calls initView to bind the three click handlers before it
 * sizes the window. Every button cancels the dialog first. Tapping outside the dialog or pressing
 * the cancel button closes it without notifying the callback.
 */
package com.midanor.dtuser.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtuser.R;

/***
 * @description:选择性别的对话框
 ***/
public class ChooseGenderDialog extends DialogFragment {

    /**
     * 0是男 1是女
     */
    public static final int MAN = 0;
    /**
     * These values are stored on the clicked view as boxed Integer tags, so a callback compares
     * (Integer) getTag() against them.
     */
    public static final int WOMAN = 1;

    private TextView mTvPhoto;
    private TextView mTvAblum;
    private TextView mTvCancel;
    /**
     * This is a plain field and is not saved in the fragment's state. A fragment instance
     * recreated by the system starts with it null, and its choice clicks then only close the
     * dialog.
     */
    private OnChooseImgItemClick mOnChooseImgItemClick;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dtUserBottomDialog);
        // The layout is inflated with a null root, so the window width has to be set explicitly
        // further down.
        View announceDialogContent = LayoutInflater.from(getContext()).inflate(R.layout.dtuser_alert_choose_gender, null);
        // The handlers are bound to the inflated views before they are handed to the dialog.
        initView(announceDialogContent);
        dialog.setContentView(announceDialogContent);
        // An outside tap cancels the dialog just as the cancel button does, and neither one
        // reaches the callback.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT together with BOTTOM gravity stretches the dialog across the screen's full
        // width at its bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view) {
        mTvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        mTvAblum = (TextView) view.findViewById(R.id.tv_album);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        mTvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseGenderDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseGenderDialog$1#onClick", null);
                // The dialog is cancelled before the callback runs, so the callback sees it
                // already closing.
                getDialog().cancel();
                if (mOnChooseImgItemClick != null) {
                    // The tag is written only when a callback exists. For example, this choice
                    // tags the view with 0 before handing it over.
                    v.setTag(MAN);
                    mOnChooseImgItemClick.chooseImgItemClick(v);
                }
                UserTraceMachine.exitMethod();
            }
        });

        mTvAblum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseGenderDialog$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseGenderDialog$2#onClick", null);
                getDialog().cancel();
                if (mOnChooseImgItemClick != null) {
                    // This choice tags the same kind of view with 1 (WOMAN).
                    v.setTag(WOMAN);
                    mOnChooseImgItemClick.chooseImgItemClick(v);
                }
                UserTraceMachine.exitMethod();
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseGenderDialog$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseGenderDialog$3#onClick", null);
                // The cancel button only closes the dialog and never reaches the callback.
                getDialog().cancel();
                UserTraceMachine.exitMethod();
            }
        });

    }

    /**
     * 返回选择的性别
     * @param onChooseImgItemClick
     */
    public void setOnChooseImgItemClick(OnChooseImgItemClick onChooseImgItemClick) {
        // The callback is read at click time, so it can be registered before or after the fragment
        // is shown.
        mOnChooseImgItemClick = onChooseImgItemClick;
    }

    public interface OnChooseImgItemClick {
        void chooseImgItemClick(View view);
    }

}
