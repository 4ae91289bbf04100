/*
 * Answers page requests about the signed-in user. checkLogin decides locally from a stored
 * preference. The other methods hand the callback to HybridActivity methods, which send the reply
 * themselves.
 */
package com.midanor.dthybridlib.biz;

import android.content.Context;

import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dthybridlib.HybridActivity;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;

/**
 * 用户
 */

public class User {
    private BridgeWebView mBridgeWebView;
    private CallBackFunction mCallBackFunction;
    private Context mContext;

    public User(BridgeWebView webView, Context context) {
        mBridgeWebView = webView;
        mContext = context;
    }

    public void get(String data, CallBackFunction backFunc) {
    }

    public void checkLogin(String data, CallBackFunction backFunc) {
        boolean islogin = false;
        // Any non-empty stored refresh_token counts as logged in and yields a SuccessResult,
        // without checking the token itself. An empty or absent token yields a FailResult.
        if (!SharedPreferencesUtil.getString("refresh_token", "").isEmpty()) {
            islogin = true;
        }
        if (islogin) {
            backFunc.onCallBack(new SuccessResult().toJson());
        } else {
            backFunc.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * The callback is passed into fetchToken, so the reply comes from the activity.
     */
    public void login(String data, CallBackFunction backFunc) {
        ((HybridActivity) mContext).fetchToken(backFunc);
    }

    public void getUserInfo(String data, CallBackFunction backFunc) {
        ((HybridActivity) mContext).getUserInfo(backFunc);
    }


    public void realAuthentication(String data, CallBackFunction backFunc) {
        ((HybridActivity) mContext).zhimaRealAuthentication(backFunc);
    }
}
