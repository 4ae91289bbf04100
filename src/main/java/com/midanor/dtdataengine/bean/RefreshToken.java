package com.midanor.dtdataengine.bean;

/**
 * Body of checkRefreshToken: the refresh token.
 */
public class RefreshToken {
    private String refreshToken;

    public RefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
