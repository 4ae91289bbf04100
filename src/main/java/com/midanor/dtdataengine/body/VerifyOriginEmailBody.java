/*
 * Holds the token, new mailbox address, captcha and an int type for a mailbox captcha check. There
 * are only setters and the default constructor, so an unset type stays 0.
 */
package com.midanor.dtdataengine.body;

/**
 * Body checking the captcha of a mailbox.
 */
public class VerifyOriginEmailBody {
    private String token;
    private String newEmail;
    private String captcha;
    private int type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setNewEmail(String newEmail) {
        this.newEmail = newEmail;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setType(int type) {
        this.type = type;
    }
}
