/*
 * Handles the confirm button of the verification code dialog by checking the typed code. An empty
 * code shows a prompt. A non-empty one closes the dialog and starts server verification on a
 * background thread.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class ConfirmClickListener implements View.OnClickListener {
    final VerificationCodeView owner;
    final Context context;

    ConfirmClickListener(VerificationCodeView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so a code made only of spaces counts as empty and triggers the
        // toast.
        String verificationCode = owner.codeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(verificationCode)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is hidden while the input still has a window token, before the
                // dialog is removed; mode 1 is set before the request starts.
                imm.hideSoftInputFromWindow(owner.codeInput.getWindowToken(), 0);
            }
            FloatWindowManager.hideDialog(context);
            FloatWindowManager.setMode(context, 1);

            VisualRequest visual = new VisualRequest(verificationCode);
            VerifyTask task = new VerifyTask(owner, visual);
            // The network call runs on a plain new thread, and VerifyTask reports its outcome back
            // through the view's handler.
            new Thread(task).start();

        } else {
            Toast.makeText(context, owner.messages.getString("inputverificationcode"), Toast.LENGTH_SHORT).show();
        }
    }
}
