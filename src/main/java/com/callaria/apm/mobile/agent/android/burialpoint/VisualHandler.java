/*
 * A singleton Handler that turns VisualUploadTask's outcome codes into toasts and mode changes on
 * the floating button and dialog. The first getInstance call creates it and keeps that context
 * only weakly; later contexts are ignored, and once the context is collected every message is
 * dropped. Because it uses Handler's no-argument constructor, it runs messages on the looper of
 * the thread that first calls getInstance.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.callaria.apm.mobile.agent.android.AndroidAgentImpl;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 处理可视化操作主线程消息队列
 */
public class VisualHandler extends Handler {

    private WeakReference<Context> contextRef;
    private VerificationCodeView dialogView;
    private FloatingButton floatingButton;
    private static VisualHandler instance;

    /**
     * Later calls return the same instance, whatever context they pass.
     */
    public static VisualHandler getInstance(Context context) {
        if (instance == null) {
            instance = new VisualHandler(context);
        }
        return instance;
    }

    private VisualHandler(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Must be set before an UPLOAD_SUCCESS message arrives, since that branch calls upload on it.
     */
    public void setDialogView(VerificationCodeView dialogView) {
        this.dialogView = dialogView;
    }

    /**
     * Must be set before UPLOAD_FILE_COMPLELED arrives; FloatingButton sets it from its
     * constructor.
     */
    public void setFloatingButton(FloatingButton floatingButton) {
        this.floatingButton = floatingButton;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Context context = contextRef.get();
        if (context != null) {
            // Localized fallback texts under the keys severerror, neterror and timeout.
            ResourceBundle bundle = ResourceBundle.getBundle("uyun/message", Locale.getDefault(), AndroidAgentImpl.class.getClassLoader());
            // The server's own message is shown when present; the button then returns to default,
            // so the user must pair again.
            if (msg.what == VisualUploadTask.UPLOAD_ERROR_SERVER_RETURN) {
                if (msg.obj != null) {
                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, bundle.getString("severerror"), Toast.LENGTH_SHORT).show();
                }
                FloatWindowManager.setMode(context, FloatWindowManager.MODE_DEFAULT);
            } else if (msg.what == VisualUploadTask.UPLOAD_SUCCESS) {
                // Expects obj to be an UploadResponse; storing the id makes later buttons start in
                // upload mode and lets clicks upload.
                String visualId = ((UploadResponse) msg.obj).getVisualId();
                dialogView.upload(visualId);
                FloatWindowManager.visualId = visualId;
            } else if (msg.what == VisualUploadTask.UPLOAD_ERROR_NETWORK) {
                Toast.makeText(context, bundle.getString("neterror"), Toast.LENGTH_SHORT).show();
                FloatWindowManager.setMode(context, FloatWindowManager.MODE_DEFAULT);
            } else if (msg.what == VisualUploadTask.UPLOAD_FILE_COMPLELED) {
                // After a completed upload the server's message is shown and the button returns to
                // upload mode, ready for another upload.
                UploadResponse response = (UploadResponse) msg.obj;
                String content = response.getMessage();
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                floatingButton.setMode(FloatWindowManager.MODE_UPLOAD);
            } else if (msg.what == VisualUploadTask.UPLOAD_ERROR_CONFIRM_CONNECT) {
                Toast.makeText(context, bundle.getString("neterror"), Toast.LENGTH_SHORT).show();
                FloatWindowManager.setMode(context, FloatWindowManager.MODE_UPLOAD);
            } else if (msg.what == VisualUploadTask.UPLOAD_ERROR_SOCKETTIMEOUT_EXCEPTION) {
                Toast.makeText(context, bundle.getString("timeout"), Toast.LENGTH_SHORT).show();
                FloatWindowManager.setMode(context, FloatWindowManager.MODE_UPLOAD);
            }
        }
    }
}
