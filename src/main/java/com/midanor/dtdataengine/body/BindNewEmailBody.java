/*
 * Carries the token, the old and new mailbox, a captcha and a type for replacing a mailbox,
 * through setters only.
 */
package com.midanor.dtdataengine.body;

/**
 * Body of changeEmail when an old mailbox is replaced.
 */
public class BindNewEmailBody {
    private String token;
    private String oldEmail;
    private String newEmail;
    private String captcha;
    /**
     * A primitive int, so a type that was never set reads as 0 rather than null.
     */
    private int type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOldEmail(String oldEmail) {
        this.oldEmail = oldEmail;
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
