/*
 * Handles the cancel button of the verification code dialog by closing the dialog and switching
 * the floating window manager to mode 0.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.content.Context;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final VerificationCodeView owner;
    final Context context;

    CancelClickListener(VerificationCodeView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        FloatWindowManager.hideDialog(context);
        FloatWindowManager.setMode(context, 0);
    }
}
