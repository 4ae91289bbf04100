/*
 * Opens the system dialer or the messaging app for a number sent from the page. Each method reads
 * phoneNumber from the JSON, builds a tel: or sms: URI and starts an activity with the stored
 * context. Only failures are reported through the callback, so a successful launch sends nothing
 * back.
 */
package com.midanor.dthybridlib.biz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.JSONObjectInstrumentation;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;

import org.json.JSONObject;

@Instrumented
public class Telephone {

    private Context context;
    private BridgeWebView webView;

    public Telephone(BridgeWebView webView,Context context) {
        this.webView=webView;
        this.context=context;
    }

    public void call(String data, CallBackFunction backFunc) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String phoneNum = jsonObject.getString("phoneNumber");
            // The number is concatenated unchanged, so {"phoneNumber":"10086"} gives tel:10086.
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            // Any exception, such as no app handling the intent, is caught below and reported as
            // failure.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            backFunc.onCallBack(new ResultCallBack().onFailResult("\u5931\u8d25"));
        }
    }

    public void sms(String data, CallBackFunction backFunc) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String phoneNum = jsonObject.getString("phoneNumber");
            // text is required, so a request without it throws and fails. It is passed as the
            // sms_body extra to prefill the message.
            String body = jsonObject.getString("text");
            Uri uri = Uri.parse("sms:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", body);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            backFunc.onCallBack(new ResultCallBack().onFailResult("\u5931\u8d25"));
        }
    }
}
