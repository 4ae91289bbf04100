package com.midanor.dtuser.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.midanor.dtbase.R;

/***
 * @description: 解绑时的对话框
 ***/
public class UnbindDialog extends AlertDialog {

    private TextView tvDialogContent;   // 对话框文字
    private TextView tvOk;              // 确定按钮
    private Context mContext;

    public UnbindDialog(@NonNull Context context) {
        super(context, R.style.umeng_socialize_popup_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.midanor.dtuser.R.layout.dtuser_dialog_unbind);

        // Ids come from com.midanor.dtbase.R while the layout comes from dtuser; the layout must
        // define both ids or the fields stay null.
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
        tvOk = (TextView) findViewById(R.id.tv_dialog_ok);
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        tvDialogContent.setText(content);
    }

    /**
     * 得到确定按钮
     * @return
     */
    public TextView getTvOk() {
        // No click handler is set here, so the caller attaches one; this is null until show() runs
        // onCreate.
        return tvOk;
    }
}
