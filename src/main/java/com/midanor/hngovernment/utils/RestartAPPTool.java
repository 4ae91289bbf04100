package com.midanor.hngovernment.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Restarts the app: opens its launcher screen as a new, cleared task and ends this process, so the
 * next process starts App again with the settings saved before the call.
 */
public class RestartAPPTool {

    private RestartAPPTool() {
    }

    public static void restartAPP(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
