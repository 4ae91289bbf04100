package com.midanor.dtdataengine.body;

/**
 * Body asking for the registration captcha.
 */
public class VerificationCode {
    private String mobile;
    private int type;

    public VerificationCode(String mobile) {
        this.mobile = mobile;
    }

    public void setType(int type) {
        this.type = type;
    }
}
