/*
 * Copies text sent by the web page to the system clipboard and reports success or failure through
 * the bridge callback.
 */
package com.midanor.dthybridlib.biz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.JSONObjectInstrumentation;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ClipboardData {
    private Context context;
    private BridgeWebView webView;

    public ClipboardData(BridgeWebView webView, Context context) {
        super();
        this.webView = webView;
        this.context = context;
    }

    /**
     * setData 用于设置剪切板内容的api
     * 默认值 {
     * "text": "hello"
     * }
     *
     * @param data {Object} json
     * @param function --> data:{Object} json --> {success:true}
     */
    public void setData(String data, CallBackFunction function) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            // A missing "text" ends in FailResult, while an empty string is still copied. A
            // non-string value is converted, so "text":123 copies "123".
            String text = jsonObject.getString("text");
            //获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("文本", text);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            // The success reply is sent only after setPrimaryClip has returned.
            function.onCallBack(new SuccessResult().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
            function.onCallBack(new FailResult().toJson());
        }
    }
}
