/*
 * Builds a full-width dialog at the bottom of the screen with two source choices and a cancel
 * button. onCreateDialog inflates the layout and calls initView to attach the click handlers, then
 * stretches the window across the screen and anchors it at the bottom. Choosing the first item
 * tags the clicked view with PHOTO (0) and choosing the second tags it with ALBUM (1). The tagged
 * view is then passed to the registered callback, which reads getTag() to tell the two apart. Each
 * button cancels the dialog first, and the cancel button and outside taps notify no one.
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

public class ChooseImgDialog extends DialogFragment {

    /**
     * These are stored as boxed Integer view tags; callers should compare getTag() against these
     * constants.
     */
    public static final int PHOTO = 0;
    public static final int ALBUM = 1;

    private TextView mTvPhoto;
    private TextView mTvAblum;
    private TextView mTvCancel;
    /**
     * This field is not kept across recreation of the fragment. If it is null, the choice buttons
     * only close the dialog.
     */
    private OnChooseImgItemClick mOnChooseImgItemClick;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dtUserBottomDialog);
        // The layout is inflated with a null root, so the layout params in the XML root do not
        // size the window; lp.width below does that.
        View announceDialogContent = LayoutInflater.from(getContext()).inflate(R.layout.dtuser_alert_choose_img, null);
        initView(announceDialogContent);
        dialog.setContentView(announceDialogContent);
        // Outside taps cancel the dialog and skip the callback, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // BOTTOM gravity combined with MATCH_PARENT width turns the dialog into a full-width
        // bottom strip.
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * This must run on the freshly inflated view so that the lookups below find the layout's ids.
     */
    private void initView(View view) {
        mTvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        mTvAblum = (TextView) view.findViewById(R.id.tv_album);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        mTvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseImgDialog$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseImgDialog$1#onClick", null);
                // The dialog is cancelled before the callback runs, so any new dialog the callback
                // opens is not covered by this one.
                getDialog().cancel();
                if (mOnChooseImgItemClick != null) {
                    // The tag is set only when a callback exists. Here the view gets 0 before
                    // being passed on.
                    v.setTag(PHOTO);
                    mOnChooseImgItemClick.chooseImgItemClick(v);
                }
                UserTraceMachine.exitMethod();
            }
        });

        mTvAblum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseImgDialog$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseImgDialog$2#onClick", null);
                getDialog().cancel();
                if (mOnChooseImgItemClick != null) {
                    // The second item tags the view with 1 (ALBUM).
                    v.setTag(ALBUM);
                    mOnChooseImgItemClick.chooseImgItemClick(v);
                }
                UserTraceMachine.exitMethod();
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtuser/dialog/ChooseImgDialog$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtuser/dialog/ChooseImgDialog$3#onClick", null);
                // This closes the dialog without calling the callback.
                getDialog().cancel();
                UserTraceMachine.exitMethod();
            }
        });

    }

    public void setOnChooseImgItemClick(OnChooseImgItemClick onChooseImgItemClick) {
        // The callback is read when a click happens, so setting it after show() still works.
        mOnChooseImgItemClick = onChooseImgItemClick;
    }

    /**
     * The callback receives the clicked view with its tag already set to PHOTO or ALBUM.
     */
    public interface OnChooseImgItemClick {
        void chooseImgItemClick(View view);
    }

}
