package com.midanor.dtdataengine.body;

/**
 * Body asking for the captcha that binds a mailbox.
 */
public class BindEmailCaptcha {
    private String email;
    private String token;

    public BindEmailCaptcha(String email, String token) {
        this.email = email;
        this.token = token;
    }
}
