package com.midanor.dtdataengine.body;

/**
 * Body that carries only the access token.
 */
public class Token {
    private String token;

    public Token(String token) {
        this.token = token;
    }
}
