package com.midanor.dtdataengine.body;

/**
 * Body asking for a captcha to a mailbox.
 */
public class SendVerifyChangeMailBody {
    private String token;
    private String email;
    private int type;

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(int type) {
        this.type = type;
    }
}
