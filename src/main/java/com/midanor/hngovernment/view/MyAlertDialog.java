/*
 * Hosts register through setOnOkClickListener, which adapts their listener to the OK callback of
 * the base dialog.
 */
package com.midanor.hngovernment.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.midanor.dtbase.view.BaseMaintainAltertDialog;
import com.midanor.hngovernment.R;

/**
 * A message with one OK button (the base's dialog); OK hands its button to the listener.
 */
public class MyAlertDialog extends BaseMaintainAltertDialog {

    public MyAlertDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnOkClickListener(final OnOkClickListener onOkClickListener) {
        setOnMaintainOkClickListener(new OnMaintainOkClickListener() {
            @Override
            public void onMaintainOkClickListener() {
                // The OK view is looked up by its id at each click and passed on, because the base
                // callback carries no view.
                onOkClickListener.OnOkClickListener(findViewById(R.id.tv_dialog_ok));
            }
        });
    }

    public interface OnOkClickListener {
        void OnOkClickListener(View view);
    }
}
