package com.midanor.dtdataengine.body;

/**
 * Body of changeEmail: binds the mailbox with its captcha.
 */
public class BindEmail {
    private String token;
    private String email;
    private String captcha;

    public BindEmail(String token, String email, String captcha) {
        this.token = token;
        this.email = email;
        this.captcha = captcha;
    }
}
