package com.midanor.dtdataengine.body;

/**
 * Body asking for the captcha of a forgotten password.
 */
public class ForgotVerificationCode {
    private String mobile;
    private int type;

    public ForgotVerificationCode(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setType(int type) {
        this.type = type;
    }
}
