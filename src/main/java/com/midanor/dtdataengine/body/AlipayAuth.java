/*
 * Pairs the user's token with an auth code; both fields are write-only and stay null until set.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of the Alipay real-name authentication.
 */
public class AlipayAuth {
    private String token;
    private String authCode;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
