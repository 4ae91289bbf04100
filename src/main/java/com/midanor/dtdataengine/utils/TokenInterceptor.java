package com.midanor.dtdataengine.utils;

import android.content.Intent;

import com.midanor.dtdataengine.DataRepository;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches every backend reply for an access token the server no longer accepts (HTTP 401, as when
 * the account has signed in on another device) and then opens the login screen with its
 * "tokenExpired" extra. The reply itself goes on to the caller unchanged.
 */
public class TokenInterceptor implements Interceptor {
    private static final int TOKEN_EXPIRED = 401;
    private static final String LOGIN_ACTIVITY = "com.midanor.dtuser.activity.LoginActivity";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == TOKEN_EXPIRED && DataRepository.sApplication != null) {
            Intent intent = new Intent();
            intent.setClassName(DataRepository.sApplication, LOGIN_ACTIVITY);
            intent.putExtra("tokenExpired", "true");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            DataRepository.sApplication.startActivity(intent);
        }
        return response;
    }
}
