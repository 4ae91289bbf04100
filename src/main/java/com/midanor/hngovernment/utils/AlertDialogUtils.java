package com.midanor.hngovernment.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Alerts the screens show with the platform's dialog.
 */
public class AlertDialogUtils {

    /** A dialog that only its two buttons close: negative ("以后再说") and positive ("立即更新"). */
    public static void showAlertDialog(Context context, String title, String msg,
                                       DialogInterface.OnClickListener negativeListener,
                                       DialogInterface.OnClickListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("以后再说", negativeListener)
                .setPositiveButton("立即更新", positiveListener)
                .show();
    }
}
